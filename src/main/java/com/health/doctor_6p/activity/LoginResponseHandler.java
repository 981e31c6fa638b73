/*
 * Handles the login request's reply for LoginActivity. Nothing happens once the activity is
 * destroyed. A body parsed by Gson into a Token with state "suc" stores the user name, password
 * and token through appState.saveLogin, opens MainActivity and closes the login screen. Any other
 * reply shows its state text, or a generic message if nothing parsed. A network failure toasts the
 * HTTP status code.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.bean.Token;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录结果: saves the login and opens MainActivity, otherwise shows the reply.
 */
public class LoginResponseHandler extends AsyncHttpResponseHandler {

	private LoginActivity activity;
	private String userName;
	private String password;

	public LoginResponseHandler(LoginActivity activity, String userName, String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.destroyed) {
			return;
		}
		AbDialogUtil.removeDialog(activity);
		Token token = new Gson().fromJson(new String(responseBody), Token.class);
		if (token != null && "suc".equals(token.state)) {
			activity.appState.saveLogin(userName, password, token.token);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} else {
			Toast.makeText(activity, token == null ? "登陆失败" : token.state, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (activity.destroyed) {
			return;
		}
		AbDialogUtil.removeDialog(activity);
		// The status code is appended to the message, so a server error shows as, for example,
		// "...500", and a connection failure shows a 0.
		Toast.makeText(activity, "登陆失败,请重新登陆" + statusCode, Toast.LENGTH_SHORT).show();
	}
}
