/*
 * Changes or confirms the user's phone number. The isIdentify intent extra picks the mode: change
 * mode shows the old number and requires a different new one, while the other mode confirms a
 * number prefilled from the intent. A text watcher enables the get-code button only for input that
 * AbStrUtil.isMobileNo accepts. Tapping the button requests an SMS code, locks the number field
 * and starts a thread that counts from 60 down to 0 through a Handler, which unlocks everything at
 * 0. The save button posts the number and code, and onDestroy interrupts any running countdown.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号页面
 */
public class ChangePhoneNumActivity extends BaseActivity {

    private TextView tv_old_phone_num;
    private EditText et_yan_zheng_ma;
    private EditText et_new_phone_num;
    private Button btn_get_yan_zheng_ma;
    /**
     * Gates the get-code button. The button itself is never disabled; only its text colour
     * changes, so onClick reads this flag to ignore taps.
     */
    private Boolean isClickable = false;
    private Button btn_baocun_changed;
    /**
     * The number passed in through the phoneNum extra, shown as the current number.
     */
    private String phoneNum;
    private AsyncHttpClient httpClient;
    /**
     * Holds the state field of the last code request's reply; it is written only in getYanZhengMa.
     */
    private String codeState = "";
    private View tv_old_phone_num_left;
    /**
     * When true, a successful confirmation closes the page.
     */
    private Boolean fromIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidContentView(R.layout.change_phone_num_activity);
        fromIndex = getIntent().getBooleanExtra("fromIndex", false);
        httpClient = new AsyncHttpClient();
        // A 30-second timeout is shared by all requests this page sends.
        httpClient.setTimeout(30000);
        initData();
    }

    /**
     * 初始化页面
     */
    private void initData() {
        et_yan_zheng_ma = (EditText) view.findViewById(R.id.et_yan_zheng_ma);
        btn_get_yan_zheng_ma = (Button) view.findViewById(R.id.btn_get_yan_zheng_ma);
        btn_get_yan_zheng_ma.setOnClickListener(this);
        tv_old_phone_num = (TextView) view.findViewById(R.id.tv_old_phone_num);
        TextView tv_new_phone_num_left = (TextView) view.findViewById(R.id.tv_new_phone_num_left);
        et_new_phone_num = (EditText) view.findViewById(R.id.et_new_phone_num);
        // The extra is read as a CharSequence and cast to String. In confirm mode the same extra
        // also prefills the new-number field.
        phoneNum = (String) getIntent().getCharSequenceExtra("phoneNum");
        tv_old_phone_num.setText(phoneNum);
        btn_baocun_changed = (Button) view.findViewById(R.id.btn_baocun_changed);
        btn_baocun_changed.setOnClickListener(this);
        et_new_phone_num.addTextChangedListener(new TextWatcher() {
            private String phone;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                // The flag follows each edit. For example, a partly typed number stays grey and
                // unclickable until isMobileNo accepts the full text, and deleting one digit turns
                // it grey again.
                if (AbStrUtil.isMobileNo(phone)) {
                    isClickable = true;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
                } else {
                    isClickable = false;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When isIdentify is true the page changes the number; otherwise it runs in confirm mode
        // with relabelled texts.
        if (getIntent().getBooleanExtra("isIdentify", false)) {
            setMidText("更换手机");
        } else {
            isClickable = true;
            btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
            btn_baocun_changed.setText("认证手机");
            setMidText("认证手机");
            tv_new_phone_num_left.setText("认证手机号:");
            // setText fires the text watcher, so after the flag is forced true two lines up, the
            // watcher recomputes it from isMobileNo. A prefilled number that the check rejects
            // therefore leaves the button unclickable.
            et_new_phone_num.setText(getIntent().getStringExtra("phoneNum"));
            // The old-number row is hidden because confirm mode deals with a single number.
            tv_old_phone_num_left = view.findViewById(R.id.tv_old_phone_num_left);
            tv_old_phone_num.setVisibility(View.GONE);
            tv_old_phone_num_left.setVisibility(View.GONE);
        }
    }

    /**
     * 检查所填手机号是否存在
     */
    private void checkPhoneNum() {
        // Shows a loading panel that both callbacks remove.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", et_new_phone_num.getText().toString());
            jsonObject.put("type", "WtBaseUserinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111144");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ChangePhoneNumActivity.this);
                String result = new String(responseBody);
                // The checks run in order, so a reply containing "true" is treated as already
                // registered even if it also contains "false" or "err". A reply matching none of
                // the three leaves the flag unchanged.
                if (result.contains("true")) {
                    Toast.makeText(ChangePhoneNumActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                    isClickable = false;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
                } else if (result.contains("err")) {
                    Toast.makeText(ChangePhoneNumActivity.this, "检测是否已注册失败", Toast.LENGTH_SHORT).show();
                    isClickable = false;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
                } else if (result.contains("false")) {
                    isClickable = true;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
                }
                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ChangePhoneNumActivity.this);
                // The HTTP status code is appended to the toast.
                Toast.makeText(ChangePhoneNumActivity.this, "网络错误" + statusCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_yan_zheng_ma:
                // Taps while the flag is false do nothing. This covers the whole countdown,
                // because the flag is cleared below and only set again at 0.
                if (isClickable) {
                    if (getIntent().getBooleanExtra("isIdentify", false)) {
                        // Only change mode compares the numbers: the shown old number against the
                        // trimmed new entry.
                        if (tv_old_phone_num.getText().toString().equals(et_new_phone_num.getText().toString().trim())) {
                            Toast.makeText(this, "请更改不同的手机号码", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // The request is only queued here, so the lock and countdown start whether or
                    // not the code request later succeeds.
                    getYanZhengMa();
                    isClickable = false;
                    btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
                    // The number field stays locked until the countdown ends, so the code is saved
                    // with the number it was sent to.
                    et_new_phone_num.setEnabled(false);
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sleeps one second before posting. For example, 60 arrives
                            // after 1 s and 0 after 61 s, giving 61 messages in all.
                            for (int i = 60; i >= 0; i--) {
                                try {
                                    Thread.sleep(1000);
                                    // The Handler was created with the activity on the main
                                    // thread, so its updates run there rather than on this worker
                                    // thread.
                                    handler.sendEmptyMessage(i);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // stop the countdown once interrupted in onDestroy
                                    return;
                                }
                            }
                        }
                    });
                    thread.start();
                }
                break;
            // Only emptiness is checked before saving. The number is sent as typed and the code
            // trimmed.
            case R.id.btn_baocun_changed:
                if (TextUtils.isEmpty(et_new_phone_num.getText().toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_yan_zheng_ma.getText().toString())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    saveChanged();
                }
                break;
        }
    }

    /**
     * Holds the latest countdown thread. A new one starts only while isClickable is true, and the
     * flag stays false until that countdown reaches 0.
     */
    private Thread thread;

    @Override
    protected void onDestroy() {
        // Interrupting wakes the sleeping thread, which then returns, so no countdown messages
        // reach a destroyed page.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 更改手机号
     */
    private void saveChanged() {
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", et_new_phone_num.getText().toString());
            jsonObject.put("type", "mobile");
            jsonObject.put("code", et_yan_zheng_ma.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "111120");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ChangePhoneNumActivity.this);
                String result = new String(responseBody);
                // On success the caller gets RESULT_OK. Change mode stays open, while confirm mode
                // closes only when opened with fromIndex.
                if (result.contains("suc")) {
                    setResult(RESULT_OK);
                    if (getIntent().getBooleanExtra("isIdentify", false)) {
                        Toast.makeText(ChangePhoneNumActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangePhoneNumActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                        if (fromIndex) {
                            finish();
                        }
                    }
                } else if (result.contains("err_code")) {
                    Toast.makeText(ChangePhoneNumActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChangePhoneNumActivity.this, "更改失败", Toast.LENGTH_SHORT).show();
                }
                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AbDialogUtil.removeDialog(ChangePhoneNumActivity.this);
                Toast.makeText(ChangePhoneNumActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getYanZhengMa() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", et_new_phone_num.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "222203");
        params.put("jsonValue", jsonObject.toString());
        // No loading panel is shown for the code request; the running countdown on the button
        // signals progress instead.
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    // If the reply is not JSON or has no state field, a JSONException is caught
                    // and no toast is shown.
                    codeState = object.getString("state");
                    if (codeState.contains("err")) {
                        Toast.makeText(ChangePhoneNumActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ChangePhoneNumActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * msg.what is the seconds left. For example, 45 shows "45s后重新获取", and at 0 the label resets
     * and the button and number field are enabled again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btn_get_yan_zheng_ma.setText(msg.what + "s后重新获取");
            if (msg.what == 0) {
                isClickable = true;
                et_new_phone_num.setEnabled(true);
                btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
                btn_get_yan_zheng_ma.setText("获取验证码");
            }
        }
    };
}
