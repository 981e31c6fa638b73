/*
 * Process-wide holder that writes the login flag, user name, password and token into shared
 * preferences.
 */
package com.health.doctor_6p.util;

import android.content.Context;

import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;

/**
 * 登录状态: keeps the login in the shared preferences as SplashActivity does.
 */
public class AppState {

	private static AppState instance;
	private Context context;

	public static AppState getInstance(Context context) {
		if (instance == null) {
			instance = new AppState();
		}
		// Replaced with the application context on every call, so the singleton never holds an
		// activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void saveLogin(String userName, String password, String token) {
		// Writes the same four keys that LoginFragment writes after a successful login.
		AbSharedUtil.putBoolean(context, Constant.isLogin, true);
		AbSharedUtil.putString(context, Constant.userName, userName);
		AbSharedUtil.putString(context, Constant.password, password);
		AbSharedUtil.putString(context, Constant.token, token);
	}
}
