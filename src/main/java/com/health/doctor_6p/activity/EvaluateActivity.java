package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zgjky.app.doctor.R;

import com.google.gson.Gson;
import com.health.doctor_6p.ApiUrls;
import com.health.doctor_6p.AppConstants;
import com.health.doctor_6p.bean.JiTuanDecBean;
import com.health.doctor_6p.util.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {
    Gson gson = new Gson();
    Boolean destroyed = false;
    private com.c.a.a.a_2 httpClient;
    private com.ab.d.c imageLoader;
    private TextView doctorName;
    private TextView orgName;
    private TextView followText;
    JiTuanDecBean circleInfo;
    private String costId;
    private String docRelationId;
    private EditText contentEdit;
    private ImageView headImage;

    private void submitEvaluation(String commentContent, int score) {
        com.ab.f.c.c(AppInfo.get(EvaluateActivity.this));
        com.c.a.a.y params = new com.c.a.a.y();
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentScore", score);
            obj.put("commentContent", commentContent);
            obj.put("docRelationId", docRelationId);
            obj.put("costId", costId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.a("token", com.ab.f.h.a(this, AppConstants.KEY_TOKEN));
        params.a("infoType", "111115");
        params.a("jsonValue", obj.toString());

        httpClient.a(ApiUrls.SERVICE_URL, params, new EvaluateSubmitHandler(this));
    }

    private void initView() {
        setTitleText("评价");
        setLeftButtonImage(R.drawable.back_icon);
        setRightButtonVisible(true);
        setRightButtonText("提交");
        setRightButtonBackground(R.drawable.btn_gray_bg);
        setContentLayout(R.layout.health_doctor_evaluate_activity);
        findViewById(R.id.title_tv_right).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        headImage = (ImageView) contentView.findViewById(R.id.iv_info_doc_head);
        doctorName = (TextView) findViewById(R.id.doctorName);
        orgName = (TextView) findViewById(R.id.orgName);
        followText = (TextView) findViewById(R.id.guanzhuText);
    }

    private void loadDoctorInfo() {
        com.ab.f.c.c(AppInfo.get(this));
        com.c.a.a.y params = new com.c.a.a.y();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "1");
            obj.put("rows", "1");
            obj.put("docRelationId", docRelationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.a("token", com.ab.f.h.a(this, AppConstants.KEY_TOKEN));
        params.a("infoType", "660002");
        params.a("jsonValue", obj.toString());

        httpClient.a(ApiUrls.SERVICE_URL, params,
                new DoctorInfoHandler(this));
    }

    final void showCircleInfo() {
        doctorName.setText(circleInfo.rows.get(0).circleName);
        orgName.setText("创建人:" + circleInfo.rows.get(0).name);
        followText.setText(circleInfo.rows.get(0).circleScore);
        try {
            imageLoader.a(headImage,
                    circleInfo.rows.get(0).circleThemeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_tv_right:
                String content = contentEdit.getText().toString();
                if (content == null || content.equals("")) {
                    Toast.makeText(this, "请输入您的评价!", Toast.LENGTH_SHORT).show();
                    break;
                }
                int star = 100;
                for (int i = 0; i < 5; i++) {
                    int sysId = getResources().getIdentifier("radio" + (i + 1), "id", getPackageName());
                    RadioButton rb = (RadioButton) findViewById(sysId);
                    if (rb.isChecked()) {
                        star = Integer.parseInt(rb.getTag().toString());
                        break;
                    }
                }
                submitEvaluation(content, star);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        docRelationId = getIntent().getStringExtra("docRelationId");
        costId = getIntent().getStringExtra("costId");
        httpClient = new com.c.a.a.a_2();
        httpClient.b(200000);
        imageLoader = com.ab.d.c.a(this);
        loadDoctorInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
