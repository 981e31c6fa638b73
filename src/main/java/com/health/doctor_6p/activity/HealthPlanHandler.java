/*
 * Receives Ly_Health_Plan's request results on a Handler, with the response text in msg.obj.
 * msg.what is compared with plan.listRequestType or plan.detailRequestType to choose how to parse.
 * A list reply replaces plan.entities and toggles the no-data layout, while a detail reply goes to
 * plan.parseItems with msg.arg1. The adapter is refreshed afterwards in every case except a
 * rejected reply.
 */
package com.health.doctor_6p.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.Ly_Health_Plan_entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划列表与计划详情的请求结果
 */
public class HealthPlanHandler extends Handler {

	private Ly_Health_Plan plan;

	public HealthPlanHandler(Ly_Health_Plan plan) {
		this.plan = plan;
	}

	@Override
	public void handleMessage(Message msg) {
		AbDialogUtil.removeDialog(plan);
		String result = (String) msg.obj;
		// A null result, or one containing a "state" key, is treated as an error reply and
		// reported as a connection failure.
		if (result == null || result.contains("\"state\"")) {
			Toast.makeText(plan, R.string.app_connection_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (msg.what == plan.listRequestType) {
				JSONArray rows = new JSONObject(result).getJSONArray("rows");
				Gson gson = new Gson();
				// Clearing first makes each list reply replace the previous list rather than
				// append to it.
				plan.entities.clear();
				for (int i = 0; i < rows.length(); i++) {
					plan.entities.add(gson.fromJson(rows.getJSONObject(i).toString(), Ly_Health_Plan_entity.class));
				}
				plan.noDataLayout.setVisibility(plan.entities.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (msg.what == plan.detailRequestType) {
				plan.parseItems(result, msg.arg1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also runs after a parse exception, so any rows added before the failure still show.
		plan.adapter.notifyDataSetChanged();
	}
}
