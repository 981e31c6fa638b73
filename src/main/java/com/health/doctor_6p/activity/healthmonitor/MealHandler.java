/*
 * Gathers three separate meal replies on the meal activity and, once the third has arrived, hands
 * names, values and totals to the summary, record and chart fragments. Each reply writes its rows
 * into that meal's value array in place and its names into this handler's matching slot. The
 * activity's responseCount decides when all replies are in; the hand-over happens only when it
 * equals exactly 3.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.os.Handler;
import android.os.Message;

import com.ab.util.AbDialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 三餐数据的请求结果：10 早餐，12 午餐，11 晚餐；三份都到后刷新三个页面
 */
public class MealHandler extends Handler {

	private Cl_HealthMonitorMealActivity activity;
	private String[][] names = new String[3][];

	public MealHandler(Cl_HealthMonitorMealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any what that matches neither the breakfast nor the lunch request id is taken as dinner,
		// index 2.
		int meal = msg.what == activity.breakfastRequest ? 0 : msg.what == activity.lunchRequest ? 1 : 2;
		float[] target = meal == 0 ? activity.breakfastValues : meal == 1 ? activity.lunchValues : activity.dinnerValues;
		try {
			JSONObject obj = new JSONObject((String) msg.obj);
			JSONArray rows = obj.getJSONArray("rows");
			// Names are sized to the meal's value array: rows beyond its length are ignored, and
			// missing rows leave null names, which RecordFragment skips.
			names[meal] = new String[target.length];
			for (int i = 0; i < rows.length() && i < target.length; i++) {
				names[meal][i] = rows.getJSONObject(i).getString("foodName");
				target[i] = (float) rows.getJSONObject(i).getDouble("value");
			}
			if (meal == 0) {
				activity.breakfastTotal = obj.getDouble("total");
			} else if (meal == 1) {
				activity.lunchTotal = obj.getDouble("total");
			} else {
				activity.dinnerTotal = obj.getDouble("total");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Counted even when parsing failed, so the fragments still get data after three replies;
		// that meal's names may then be null or partly filled.
		activity.responseCount++;
		if (activity.responseCount == 3) {
			AbDialogUtil.removeDialog(activity);
			float[][] values = { activity.breakfastValues, activity.lunchValues, activity.dinnerValues };
			double[] totals = { activity.breakfastTotal, activity.lunchTotal, activity.dinnerTotal };
			activity.summaryFragment.setData(names, values, totals);
			activity.recordFragment.setData(names, values, totals);
			activity.chartFragment.setData(names, values, totals);
		}
	}
}
