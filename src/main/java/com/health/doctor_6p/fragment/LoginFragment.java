/*
 * Shows the login form, fills in the last stored user name, and posts the entered credentials to
 * the login address with user type "1". A reply whose state is "suc" writes the login flag, user
 * name, password and token to shared preferences, which are the same four keys AppState.saveLogin
 * writes. It then swaps the main screen to ContentFragment and LeftMenuFragment. The register and
 * forgot-password taps open their own activities.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.RegisterActivity;
import com.health.doctor_6p.activity.WangJiPasswordActivity;
import com.health.doctor_6p.bean.Token;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 登录页面，登录成功后保存登录状态并显示首页
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	private View view;
	private EditText et_username, et_password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.login_fragment, null);
		et_username = (EditText) view.findViewById(R.id.et_username);
		et_password = (EditText) view.findViewById(R.id.et_password);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btn_zhuce).setOnClickListener(this);
		view.findViewById(R.id.tv_wangji_password).setOnClickListener(this);
		// Reads the name saved by the last successful login, so a returning user only has to type
		// the password.
		et_username.setText(AbSharedUtil.getString(getActivity(), Constant.userName));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String userName = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				Toast.makeText(getActivity(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				login(userName, password);
			}
			break;
		case R.id.btn_zhuce:
			startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;
		case R.id.tv_wangji_password:
			startActivity(new Intent(getActivity(), WangJiPasswordActivity.class));
			break;
		}
	}

	private void login(final String userName, final String password) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);
		params.put("userType", "1");
		// Both callbacks close the loading panel opened here before they do anything else.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		httpClient.post(Host.loginUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AbDialogUtil.removeDialog(getActivity());
				// The body is parsed as a Token, and its state field decides success. Any other
				// state text is shown to the user as the error.
				Token token = new Gson().fromJson(new String(responseBody), Token.class);
				if ("suc".equals(token.state)) {
					AbSharedUtil.putBoolean(getActivity(), Constant.isLogin, true);
					AbSharedUtil.putString(getActivity(), Constant.userName, userName);
					AbSharedUtil.putString(getActivity(), Constant.password, password);
					AbSharedUtil.putString(getActivity(), Constant.token, token.token);
					// This cast needs the fragment to be hosted by MainActivity.
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.setFragment(new ContentFragment());
					mainActivity.setMenuFragment(new LeftMenuFragment());
				} else {
					Toast.makeText(getActivity(), token.state, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
				// Covers HTTP errors and the 10-second timeout set above, and appends the status
				// code to the message.
				Toast.makeText(getActivity(), "登陆失败,请重新登陆" + statusCode, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
