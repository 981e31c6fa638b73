/*
 * Handles the reply to EvaluateActivity's group-info request. It always removes the progress
 * dialog, then does nothing further once the activity is destroyed. The body is parsed into a
 * JiTuanDecBean stored in activity.circleInfo, and showCircleInfo runs only when at least one row
 * came back. Otherwise, or on a network failure, a toast is shown.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import org.apache.http.Header;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.bean.JiTuanDecBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class DoctorInfoHandler extends AsyncHttpResponseHandler {
	private final EvaluateActivity activity;

	public DoctorInfoHandler(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AbDialogUtil.removeDialog(activity);
		if (activity.destroyed) {
			return;
		}
		try {
			// A parse error is turned into null, so malformed JSON takes the same failure toast as
			// an empty result.
			activity.circleInfo = activity.gson.fromJson(new String(responseBody), JiTuanDecBean.class);
		} catch (Exception e) {
			activity.circleInfo = null;
		}
		if (activity.circleInfo == null || activity.circleInfo.rows == null || activity.circleInfo.rows.size() == 0) {
			Toast.makeText(activity, "获取集团信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showCircleInfo();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AbDialogUtil.removeDialog(activity);
		if (!activity.destroyed) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
