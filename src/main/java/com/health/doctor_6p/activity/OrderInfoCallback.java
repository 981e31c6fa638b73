/*
 * Handles the reply that loads a stored service and its bookable dates into
 * SeverOrderSettingActivity. Gson fills the nested Reply type. On "suc" the dates are appended to
 * activity.serviceDates and the service is given to serviceSettingFragment. That happens before
 * the fragment is added, so it can read them when it is created.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.ServerSet;
import com.health.doctor_6p.bean.ServiceDateBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;

/**
 * 660009 reply: the stored service and its bookable dates, then the settings tab is shown.
 */
public class OrderInfoCallback extends AsyncHttpResponseHandler {
	private SeverOrderSettingActivity activity;

	/**
	 * The field names must match the reply's JSON keys, since Gson maps them by name.
	 */
	static class Reply {
		String state;
		ServerSet service;
		List<ServiceDateBean> dates;
	}

	public OrderInfoCallback(SeverOrderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.destroyed) {
			return;
		}
		Reply reply = new Gson().fromJson(new String(responseBody), Reply.class);
		if ("suc".equals(reply.state)) {
			// The dates are appended, not replacing any dates already present.
			activity.serviceDates.addAll(reply.dates);
			activity.serviceSettingFragment.serverSet = reply.service;
		} else {
			Toast.makeText(activity, "服务信息加载失败", Toast.LENGTH_SHORT).show();
		}
		// The settings fragment is added under the tag "fragment01" on both success and a failed
		// state, so the tab appears even without stored data. A network failure adds nothing.
		activity.getFragmentManager().beginTransaction().add(R.id.fl_content_01, activity.serviceSettingFragment, "fragment01").commit();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (!activity.destroyed) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
