package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zgjky.app.doctor.R;

import com.health.doctor_6p.ApiUrls;
import com.health.doctor_6p.AppConstants;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.util.AppInfo;
import com.health.doctor_6p.util.AppState;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button loginBtn;
	private TextView registerBtn;
	private EditText usernameEdit;
	EditText passwordEdit;
	private View forgetPwdView;
	Boolean destroyed = false;
	private String username;
	private String password;
	AppState appState;

	private void login(String username, String password) {
		com.c.a.a.a_2 httpClient = new com.c.a.a.a_2();
		httpClient.a(30000);
		com.c.a.a.y params = new com.c.a.a.y();
		params.a("userName", username);
		params.a("password", password);
		params.a("userType", "2");
		com.ab.f.c.c(AppInfo.get(this));
		httpClient.a(ApiUrls.LOGIN_URL, params, new LoginResponseHandler(this, username, password));
	}

	private void initView() {
		loginBtn = (Button) contentView.findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);	
		registerBtn = (TextView) contentView.findViewById(R.id.btn_zhuce);
		registerBtn.setOnClickListener(this);
		usernameEdit = (EditText) contentView.findViewById(R.id.et_username);
		passwordEdit = (EditText) contentView.findViewById(R.id.et_password);
		forgetPwdView = contentView.findViewById(R.id.tv_wangji_password);
		forgetPwdView.setOnClickListener(this);
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
		if (!TextUtils.isEmpty(com.ab.f.h.a(this, AppConstants.KEY_USERNAME)))
			usernameEdit.setText(com.ab.f.h.a(this, AppConstants.KEY_USERNAME));
		if (!TextUtils.isEmpty(com.ab.f.h.a(this, AppConstants.KEY_PASSWORD)))
			passwordEdit.setText(com.ab.f.h.a(this, AppConstants.KEY_PASSWORD));
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.title_btn_left:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login:
			if (TextUtils.isEmpty(usernameEdit.getText().toString())
					|| TextUtils.isEmpty(passwordEdit.getText().toString()))
				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			else
				login(username, password);
			break;
		case R.id.btn_zhuce:
			Intent intent2 = new Intent();
			intent2.setClass(this, RegisterActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.tv_wangji_password:
			Intent intent3 = new Intent();
			intent3.setClass(LoginActivity.this, WangJiPasswordActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButtonImage(R.drawable.back_icon);
		setLeftButtonVisibility(0);
		setTitleText("健康云医");
		setContentLayout(R.layout.login_fragment);
		appState = AppState.getInstance(LoginActivity.this);
		initView();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
