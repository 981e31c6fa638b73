/*
 * Handles the save-order reply for SeverOrderSettingActivity. A body containing "suc" shows a
 * success dialog, stored in activity.dialog. Its confirm button dismisses the dialog, sets
 * RESULT_OK and closes the screen, so the result is reported only after the user acknowledges it.
 * Any other reply, or a network failure on a live activity, shows a toast.
 */
package com.health.doctor_6p.activity;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 660016 reply: on success a dialog whose confirm closes the screen with RESULT_OK.
 */
public class SaveOrderCallback extends AsyncHttpResponseHandler {
	private SeverOrderSettingActivity activity;

	public SaveOrderCallback(SeverOrderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.destroyed) {
			return;
		}
		// Success is a substring test on the raw body, not a parsed field.
		if (new String(responseBody).contains("suc")) {
			activity.dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("保存成功")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					});
			activity.dialog.show();
		} else {
			Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (!activity.destroyed) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
