/*
 * Shows one customer's health profile. onCreate reads the customer id and health-bean text from
 * the launching intent and wires three buttons. It then calls initData, which posts a single
 * request; onSuccess parses the reply into personalDecBean and fills the profile views through
 * initView. The report and online-consultation buttons depend on that shared personalDecBean
 * field, so they only navigate after a reply holding a record has arrived. Before that they show a
 * retry notice. The phone follow-up button always shows a not-yet-available dialog.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.PersonalDecBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustommDecActivity extends BaseActivity {
    private AsyncHttpClient httpClient;
    private BitmapUtils imageLoader;
    private PersonalDecBean personalDecBean;
    private View iv_phone_huifang, iv_watch_baogao, iv_online_hui_fang;
    private String userid, helthBean;
    private TextView tv_person_sex, tv_birthday, tv_geren_bingshi,
            tv_jiazu_bingshi, tv_tizhong, tv_shengao, tv_gaomi, tv_user_name,
            tv_vip_dengji, tv_last_login_time, tv_helth_bean;
    private LinearLayout ll_personal_dec;
    private ImageView iv_user_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMidText("客户详情");
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidContentView(R.layout.custom_dec_activity);
        // Both extras must be present, because toString is called on each without a check; the id
        // is used both for the request and for the report URL.
        this.userid = getIntent().getCharSequenceExtra("userid").toString();
        helthBean = getIntent().getCharSequenceExtra("helthBean").toString();
        iv_phone_huifang = view.findViewById(R.id.iv_phone_huifang);
        iv_phone_huifang.setOnClickListener(this);
        iv_watch_baogao = view.findViewById(R.id.iv_watch_baogao);
        iv_watch_baogao.setOnClickListener(this);
        httpClient = new AsyncHttpClient();
        // The timeout is in milliseconds, so a reply slower than 10 seconds goes to onFailure.
        httpClient.setTimeout(10000);
        tv_helth_bean = (TextView) view.findViewById(R.id.tv_helth_bean);
        tv_helth_bean.setText(helthBean);
        ll_personal_dec = (LinearLayout) view
                .findViewById(R.id.ll_personal_dec);
        // Hidden until a response arrives. onSuccess shows it even when the reply holds no record.
        ll_personal_dec.setVisibility(View.GONE);
        iv_online_hui_fang = view.findViewById(R.id.iv_online_hui_fang); //点击进行在线咨询。
        iv_online_hui_fang.setOnClickListener(this);
        // Avatar loader: the default head image shows while an image loads and also when the load
        // fails.
        imageLoader = new BitmapUtils(this);
        imageLoader.configDefaultLoadingImage(R.drawable.user_head_img);
        imageLoader.configDefaultLoadFailedImage(R.drawable.user_head_img);
        // Runs only after every view and the client exist, since the response handler touches
        // ll_personal_dec and initView uses imageLoader.
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_phone_huifang:// 电话回访
                AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(this, "此服务暂未开通"));
                break;
            case R.id.iv_watch_baogao:// 查看报告
                // personalDecBean stays null until a response holding a record has been parsed.
                // Until then both buttons show a retry notice.
                if (personalDecBean == null) {
                    AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(this, "客户信息有误,请稍后再试"));
                } else if (personalDecBean.userdataId.equals("0")) {
                    AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(this, "用户暂未进行评估报告"));
                } else {
                    // WatchBaoGaoActivity receives this whole URL, with both ids in it, as its
                    // "url" extra.
                    String url = Host.WEB_URL + "?userId=" + userid
                            + "&userdataId=" + personalDecBean.userdataId
                            + "&forward=&typeData=&flagInfo=1";
                    System.out.println(url);
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(this, WatchBaoGaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_online_hui_fang:
                if (personalDecBean == null) {
                    AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(this, "客户信息有误,请稍后再试"));
                } else {
                    Intent intent = new Intent();
                    // Passes the customer id from the parsed record and the locally stored user id
                    // as docId.
                    intent.putExtra("userId", personalDecBean.userId);
                    intent.putExtra("docId", AbSharedUtil.getString(this, Constant.userid));
                    intent.setClass(this, CustomMessageList.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void initData() {
        // The loading panel is removed in both onSuccess and onFailure.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("userId", userid);
            paramsJson.put("userType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "200007");
        // All three values go as form fields; the query itself travels as a JSON string in
        // jsonValue.
        params.put("jsonValue", paramsJson.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            // Starts null for each handler; if the reply is not JSON or has no state key, it stays
            // null and the error branch below runs.
            private String state;

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                AbDialogUtil.removeDialog(CustommDecActivity.this);
                String result = new String(arg2);

                try {
                    JSONObject object = new JSONObject(result);
                    state = object.getString("state");
                    // Drops the first and last characters of state, so a list such as [{...}]
                    // becomes the bare object {...}, which the startsWith check accepts. An empty
                    // list [] becomes an empty string and is rejected.
                    state = state.substring(1, state.length() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ll_personal_dec.setVisibility(View.VISIBLE);
                // Only a state that holds a record is parsed. An error text, an empty list or a
                // missing state selects the error branch, and personalDecBean keeps its previous
                // value.
                if (state != null && state.startsWith("{")) {
                    Gson gson = new Gson();
                    personalDecBean = gson.fromJson(state,
                            PersonalDecBean.class);
                    initView(personalDecBean);
                    if (Constant.isDebug) {
                        System.out.println(state);
                    }
                } else {
                    Toast.makeText(CustommDecActivity.this, "未获取到客户健康数据", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                AbDialogUtil.removeDialog(CustommDecActivity.this);
                // After a network failure personalDecBean stays null, so both buttons keep showing
                // the retry notice.
                Toast.makeText(CustommDecActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up each view on every call and copies one field of the record into it; it runs only
     * from onSuccess after a record is parsed.
     */
    protected void initView(PersonalDecBean personalDecBean) {
        tv_person_sex = (TextView) view.findViewById(R.id.tv_person_sex);
        // Any string other than "1", including an empty one, is shown as female.
        if (personalDecBean.gender.equals("1")) {
            tv_person_sex.setText("男");
        } else {
            tv_person_sex.setText("女");
        }

        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        // Keeps the text before the first space, so a value holding a date and a time shows only
        // the date part.
        tv_birthday.setText(personalDecBean.birthDate.split(" ")[0]);

        tv_geren_bingshi = (TextView) view.findViewById(R.id.tv_geren_bingshi);
        tv_geren_bingshi.setText(personalDecBean.mHis);

        tv_jiazu_bingshi = (TextView) view.findViewById(R.id.tv_jiazu_bingshi);
        tv_jiazu_bingshi.setText(personalDecBean.fHis);

        tv_tizhong = (TextView) view.findViewById(R.id.tv_tizhong);
        // Weight and height are shown as their raw values with a unit appended.
        tv_tizhong.setText(personalDecBean.bodyWeight + "KG");

        tv_shengao = (TextView) view.findViewById(R.id.tv_shengao);
        tv_shengao.setText(personalDecBean.bodyHeight + "CM");

        tv_gaomi = (TextView) view.findViewById(R.id.tv_gaomi);
        tv_gaomi.setText(personalDecBean.hdlc);

        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_name.setText(personalDecBean.name);

        tv_vip_dengji = (TextView) view.findViewById(R.id.tv_vip_dengji);
        tv_vip_dengji.setText(personalDecBean.userType);

        tv_last_login_time = (TextView) view
                .findViewById(R.id.tv_last_login_time);
        tv_last_login_time.setText("最后登录: " + personalDecBean.loginTime);

        iv_user_photo = (ImageView) view.findViewById(R.id.iv_user_photo);
        // The avatar path comes from the launching intent rather than the record, and is appended
        // to Host.url.
        imageLoader.display(iv_user_photo,
                Host.url + getIntent().getStringExtra("photosmall"));
    }

}
