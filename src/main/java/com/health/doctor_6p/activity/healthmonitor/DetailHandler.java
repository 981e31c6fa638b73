/*
 * Handles the reply to a chart-window query for the details activity. The JSON array under
 * wtMonitorMap is parsed into date labels and value strings stored on the activity and into chart
 * entries. One line series is built, or two when the item's code is exactly "10018,10023", the
 * second taken from valueNumber1. The loading dialog is removed for every message, and
 * updateSummary runs after any what-1 message that carries a reply.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.ab.util.AbDialogUtil;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.health.doctor_6p.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 图表窗口内的测量值：填入折线图，并显示最近一次的值
 */
public class DetailHandler extends Handler {

	private Cl_HealthMonitorDetailsActivity activity;

	public DetailHandler(Cl_HealthMonitorDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AbDialogUtil.removeDialog(activity);
		// Any other message is dropped right after the dialog closes, leaving the chart and
		// summary as they were.
		if (msg.what != 1 || msg.obj == null) {
			return;
		}
		try {
			JSONArray array = new JSONObject((String) msg.obj).getJSONArray("wtMonitorMap");
			// Only this exact code string turns on the second series; for any other code
			// secondValues stays null.
			boolean pair = activity.monitorEntity.getCode().equals("10018,10023");
			activity.labels = new String[array.length()];
			activity.values = new String[array.length()];
			activity.secondValues = pair ? new String[array.length()] : null;
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Entry> first = new ArrayList<Entry>(), second = new ArrayList<Entry>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				activity.labels[i] = DateUtils.formatMeasureTime(obj.getString("measureTime"));
				activity.values[i] = obj.getString("valueNumber");
				xVals.add(activity.labels[i]);
				// Each entry's x index is its array position, matching the label at the same index
				// in xVals. A value that is not a number throws here, and the catch then skips the
				// rest, so the chart is not replaced.
				first.add(new Entry(Float.parseFloat(activity.values[i]), i));
				if (pair) {
					activity.secondValues[i] = obj.getString("valueNumber1");
					second.add(new Entry(Float.parseFloat(activity.secondValues[i]), i));
				}
			}
			activity.xLabels = activity.labels;
			// Index 0 is used for the first series, index 1 for the second series.
			activity.chartColors = new int[] { activity.textColor, Color.rgb(255, 102, 75) };
			ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
			LineDataSet set = new LineDataSet(first, activity.monitorEntity.getName());
			set.setColor(activity.chartColors[0]);
			set.setCircleColor(activity.chartColors[0]);
			sets.add(set);
			if (pair) {
				set = new LineDataSet(second, activity.monitorEntity.getName());
				set.setColor(activity.chartColors[1]);
				set.setCircleColor(activity.chartColors[1]);
				sets.add(set);
			}
			activity.chart.setData(new LineData(xVals, sets));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits after the catch, so the summary is refreshed even when parsing stopped part
		// way.
		activity.updateSummary();
	}
}
