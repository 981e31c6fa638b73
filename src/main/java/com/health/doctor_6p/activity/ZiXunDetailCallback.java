/*
 * Handles the consultation-detail reply for ZiXunActivity. A parsed MessageBean with rows is
 * stored in activity.messageBean, and a message is posted to activity.handler to rebuild the list.
 * A parse error or a missing rows field shows a toast instead.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import org.apache.http.Header;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.bean.MessageBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ZiXunDetailCallback extends AsyncHttpResponseHandler {
	private final ZiXunActivity activity;

	public ZiXunDetailCallback(ZiXunActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AbDialogUtil.removeDialog(activity);
		MessageBean bean;
		try {
			bean = new Gson().fromJson(new String(responseBody), MessageBean.class);
		} catch (Exception e) {
			bean = null;
		}
		if (bean == null || bean.rows == null) {
			Toast.makeText(activity, "获取咨询内容失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.messageBean = bean;
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AbDialogUtil.removeDialog(activity);
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}
