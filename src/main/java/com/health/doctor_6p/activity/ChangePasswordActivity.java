/*
 * Lets a logged-in user change their password. The click handler checks three text fields against
 * each other and against the password kept in shared preferences. Only when every check passes
 * does it post the old and new passwords to the server. The reply is judged by substring. On
 * success the stored login flag and password are cleared and result code 1000 is set for the
 * caller. Every other outcome only shows a toast, and the page stays open in all cases.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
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
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_new_password_02;
    private Button btn_upload;
    /**
     * Created in onCreate with a 10-second timeout and used by the single upload request below.
     */
    private AsyncHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMidText("修改密码");
        setLeftBtnImage(R.drawable.back_icon);
        setRightBtnImage(0);
        setMidContentView(R.layout.change_password_activity);
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10000);
        // The lookups go through the view inflated by setMidContentView, so the content layout is
        // set first.
        et_old_password = (EditText) view.findViewById(R.id.et_old_password);
        et_new_password = (EditText) view.findViewById(R.id.et_new_password);
        et_new_password_02 = (EditText) view.findViewById(R.id.et_new_password_02);
        btn_upload = (Button) view.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_upload:
                // All three fields are trimmed before the emptiness test, so a field holding only
                // spaces counts as empty.
                if (TextUtils.isEmpty(et_new_password.getText().toString().trim()) || TextUtils.isEmpty(et_new_password_02.getText().toString()
                        .trim()) || TextUtils.isEmpty(et_old_password.getText().toString().trim())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!et_old_password.getText().toString().trim().equals(AbSharedUtil.getString
                        (this, Constant.password))) {
                    Toast.makeText(this, "您输入的原始密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (!et_new_password.getText().toString().trim().equals(et_new_password_02.getText()
                        .toString().trim
                                ())) {
                    Toast.makeText(this, "您输入的两次新密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    upLoadPassword();
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void upLoadPassword() {
        // The loading panel shown here is removed in both the success and failure callbacks.
        AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Both passwords are sent trimmed, matching the values that passed validation.
            jsonObject.put("userPwd", et_new_password.getText().toString().trim());
            jsonObject.put("oldPwd", et_old_password.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The saved session token, the request type code and the JSON payload are sent as form
        // fields to the shared base URL.
        params.put("token", AbSharedUtil.getString(this, Constant.token));
        params.put("infoType", "400001");
        params.put("jsonValue", jsonObject.toString());
        httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AbDialogUtil.removeDialog(ChangePasswordActivity.this);
                String result = new String(responseBody);
                // Any reply containing "suc" counts as success. It is tested before "002", so a
                // reply containing both is treated as success.
                if (result.contains("suc")) {
                    // Result 1000 tells the launching screen that the change went through. The
                    // cleared login flag and password mean the user must log in again.
                    setResult(1000);
                    AbSharedUtil.putBoolean(ChangePasswordActivity.this, Constant.isLogin, false);
                    AbSharedUtil.putString(ChangePasswordActivity.this, Constant.password, "");
                    Toast.makeText(ChangePasswordActivity.this, "更改成功,请重新登录", Toast.LENGTH_SHORT).show();
                } else if (result.contains("002")) {
                    Toast.makeText(ChangePasswordActivity.this, "审核已通过不可修改", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "修改失败，请重新尝试", Toast.LENGTH_SHORT).show();
                }
                if (Constant.isDebug) {
                    System.out.println(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The panel is also removed here, so a network error does not leave it covering
                // the page.
                AbDialogUtil.removeDialog(ChangePasswordActivity.this);
                Toast.makeText(ChangePasswordActivity.this, "网络错误,获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
