/*
 * Clears LoginActivity's password field after any change to the user name text, including changes
 * made by code.
 */
package com.health.doctor_6p.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用户名改变时清空密码.
 */
public class UsernameTextWatcher implements TextWatcher {

	private LoginActivity activity;

	public UsernameTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The null check lets the watcher fire while passwordEdit is not yet set.
		if (activity.passwordEdit != null) {
			activity.passwordEdit.setText("");
		}
	}
}
