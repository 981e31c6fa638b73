/*
 * Updates YiHuanZiXunActivity's send button on every text change in the message box.
 */
package com.health.doctor_6p.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.health.doctor_6p.R;

public class YiHuanZiXunTextWatcher implements TextWatcher {
	private final YiHuanZiXunActivity activity;

	public YiHuanZiXunTextWatcher(YiHuanZiXunActivity activity) {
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
		// Whether the button is enabled comes from activity.enabled, not from the text. Only the
		// color tracks the content: light blue when the trimmed text is non-empty, gray otherwise.
		activity.sendButton.setEnabled(activity.enabled);
		activity.sendButton.setTextColor(activity.getResources().getColor(s.toString().trim().length() > 0 ? R.color.light_blue : R.color.gray));
	}
}
