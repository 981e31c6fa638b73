/*
 * Login screen that posts the trimmed user name and password, with user type 2, to the login
 * endpoint and hands the response to LoginResponseHandler. Stored credentials, when present,
 * prefill the fields. The back key and a click from the title bar's left button both open
 * MainActivity and close this screen. The register link does the same toward RegisterActivity,
 * while the forgot-password link opens its screen on top, so going back returns here.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.util.AppState;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button loginBtn;
	private TextView registerBtn;
	private EditText usernameEdit;
	EditText passwordEdit;
	private View forgetPwdView;
	/**
	 * Set to true in onDestroy and not reset afterwards.
	 */
	Boolean destroyed = false;
	private String username;
	private String password;
	AppState appState;

	private void login(String username, String password) {
		// A new client is made for each attempt, with a 30-second timeout.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(30000);
		RequestParams params = new RequestParams();
		params.put("userName", username);
		params.put("password", password);
		params.put("userType", "2");
		// The loading panel is shown just before the request; the handler also receives the
		// entered credentials.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		httpClient.post(Host.loginUrl, params, new LoginResponseHandler(this, username, password));
	}

	private void initView() {
		loginBtn = (Button) view.findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);	
		registerBtn = (TextView) view.findViewById(R.id.btn_zhuce);
		registerBtn.setOnClickListener(this);
		usernameEdit = (EditText) view.findViewById(R.id.et_username);
		passwordEdit = (EditText) view.findViewById(R.id.et_password);
		forgetPwdView = view.findViewById(R.id.tv_wangji_password);
		forgetPwdView.setOnClickListener(this);
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
		// Each field is filled only when its stored value is non-empty, so blanks never overwrite
		// what is typed.
		if (!TextUtils.isEmpty(AbSharedUtil.getString(this, Constant.userName)))
			usernameEdit.setText(AbSharedUtil.getString(this, Constant.userName));
		if (!TextUtils.isEmpty(AbSharedUtil.getString(this, Constant.password)))
			passwordEdit.setText(AbSharedUtil.getString(this, Constant.password));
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
		// Both fields are read and trimmed on every click, whichever view was tapped.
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
			// If either field is empty after trimming, a prompt is shown and nothing is sent.
			if (TextUtils.isEmpty(username)
					|| TextUtils.isEmpty(password))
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
			// No finish here, so the login screen stays beneath the forgot-password screen.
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
		setLeftBtnImage(R.drawable.back_icon);
		setLeftButtonVisibility(View.VISIBLE);
		setMidText("健康云医");
		// The content layout is set before initView, which looks up the login views.
		setMidContentView(R.layout.login_fragment);
		appState = AppState.getInstance(LoginActivity.this);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the superclass teardown runs.
		destroyed = true;
		super.onDestroy();
	}
}
