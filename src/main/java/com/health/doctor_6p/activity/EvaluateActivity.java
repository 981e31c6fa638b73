/*
 * Screen for rating and reviewing a doctor's service. On creation it posts a request (infoType
 * 660002, page 1 with one row) for the circle record identified by docRelationId, and
 * showCircleInfo fills the header views from that result. Pressing the title bar's right button
 * checks the text, takes the score from whichever of five radio buttons is checked, and posts it
 * with the comment, docRelationId and costId (infoType 111115). Both requests carry the stored
 * token, go through one AsyncHttpClient, and are answered through separate handler classes given
 * this activity.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.google.gson.Gson;
import com.health.doctor_6p.bean.JiTuanDecBean;

import org.json.JSONException;
import org.json.JSONObject;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class EvaluateActivity extends BaseActivity {
    Gson gson = new Gson();
    /**
     * Becomes true in onDestroy and stays true for the rest of the instance's life.
     */
    Boolean destroyed = false;
    private AsyncHttpClient httpClient;
    private AbImageLoader imageLoader;
    private TextView doctorName;
    private TextView orgName;
    private TextView followText;
    /**
     * Response data that showCircleInfo reads; it must be set before that method runs.
     */
    JiTuanDecBean circleInfo;
    private String costId;
    private String docRelationId;
    private EditText contentEdit;
    private ImageView headImage;

    /**
     * Shows the loading panel, then posts the comment as a JSON string under jsonValue, next to
     * the token and infoType form fields.
     */
    private void submitEvaluation(String commentContent, int score) {
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(EvaluateActivity.this));
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentScore", score);
            obj.put("commentContent", commentContent);
            obj.put("docRelationId", docRelationId);
            obj.put("costId", costId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111115");
        params.put("jsonValue", obj.toString());

        // Needs httpClient, which exists only after onCreate has created it.
        httpClient.post(Host.BaseUrl, params, new EvaluateSubmitHandler(this));
    }

    private void initView() {
        setMidText("评价");
        setLeftBtnImage(R.drawable.back_icon);
        setRightButtonVisible(true);
        setRightButtonText("提交");
        setRightButtonBackground(R.drawable.btn_gray_bg);
        setMidContentView(R.layout.health_doctor_evaluate_activity);
        // The right title button acts as submit; its clicks reach onClick.
        findViewById(R.id.title_tv_right).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        headImage = (ImageView) view.findViewById(R.id.iv_info_doc_head);
        doctorName = (TextView) findViewById(R.id.doctorName);
        orgName = (TextView) findViewById(R.id.orgName);
        followText = (TextView) findViewById(R.id.guanzhuText);
    }

    private void loadDoctorInfo() {
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "1");
            obj.put("rows", "1");
            obj.put("docRelationId", docRelationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "660002");
        params.put("jsonValue", obj.toString());

        httpClient.post(Host.BaseUrl, params,
                new DoctorInfoHandler(this));
    }

    /**
     * Only the first row is shown, so circleInfo.rows must hold at least one element.
     */
    final void showCircleInfo() {
        doctorName.setText(circleInfo.rows.get(0).circleName);
        orgName.setText("创建人:" + circleInfo.rows.get(0).name);
        followText.setText(circleInfo.rows.get(0).circleScore);
        // An image failure is only logged and leaves the text fields set above as they are.
        try {
            imageLoader.display(headImage,
                    Host.url + circleInfo.rows.get(0).circleThemeFile);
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
                // An empty comment shows a prompt and submits nothing.
                if (content == null || content.equals("")) {
                    Toast.makeText(this, "请输入您的评价!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Score used when none of the five radio buttons is checked.
                int star = 100;
                for (int i = 0; i < 5; i++) {
                    // Radio ids are resolved by name, radio1 to radio5; the first checked one wins
                    // and its tag must parse as an int, so a tag of "60" gives score 60.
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
        // Extras are read before loadDoctorInfo, which sends docRelationId.
        docRelationId = getIntent().getStringExtra("docRelationId");
        costId = getIntent().getStringExtra("costId");
        httpClient = new AsyncHttpClient();
        // Timeout in milliseconds, applied to both requests this client sends.
        httpClient.setTimeout(200000);
        imageLoader = AbImageLoader.newInstance(this);
        // Runs last because it needs httpClient and the views set up above.
        loadDoctorInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
