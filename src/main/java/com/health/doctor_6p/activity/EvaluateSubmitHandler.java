/*
 * Handles the reply to EvaluateActivity's evaluation submit. It removes the progress dialog, then,
 * if the activity is still alive, either finishes it with RESULT_OK or toasts a failure.
 */
package com.health.doctor_6p.activity;

import android.app.Activity;
import android.widget.Toast;

import org.apache.http.Header;

import com.ab.util.AbDialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EvaluateSubmitHandler extends AsyncHttpResponseHandler {
	private final EvaluateActivity activity;

	public EvaluateSubmitHandler(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AbDialogUtil.removeDialog(activity);
		if (activity.destroyed) {
			return;
		}
		// Success means the substring "suc" appears anywhere in the raw body, not a parsed state
		// field.
		if (new String(responseBody).contains("suc")) {
			Toast.makeText(activity, "评价成功", Toast.LENGTH_SHORT).show();
			// RESULT_OK tells the screen that opened the evaluation that it was submitted.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, "评价失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AbDialogUtil.removeDialog(activity);
		if (!activity.destroyed) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
