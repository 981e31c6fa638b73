/*
 * Handles the service-lookup step of saving in SeverOrderSettingActivity. On state "suc" it stores
 * the returned serviceId on the activity and calls submitOrder to continue the save. A failed
 * state or unparseable JSON shows "保存失败" instead, and the save stops there.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 660015 reply: the id of my service of the chosen kind ("" for none yet), then the save goes on.
 */
public class ServiceDictCallback extends AsyncHttpResponseHandler {
	private SeverOrderSettingActivity activity;

	public ServiceDictCallback(SeverOrderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.destroyed) {
			return;
		}
		try {
			JSONObject json = new JSONObject(new String(responseBody));
			if ("suc".equals(json.getString("state"))) {
				// serviceId must be set before submitOrder runs, because the continued save reads
				// it from the activity.
				activity.serviceId = json.getString("serviceId");
				activity.submitOrder();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached both for a non-"suc" state and for a JSONException, including a missing
		// "state" or "serviceId" key.
		Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (!activity.destroyed) {
			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
