/*
 * Receives one page of measurement records for the history activity. When pageIndex equals
 * firstPage the list is cleared first; otherwise the page is appended. Each row is mapped with
 * Gson, given the monitor item's unit, and the adapter is told to refresh.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测量记录分页结果：第一页替换列表，其后各页追加
 */
public class HistoryHandlerCallback implements Handler.Callback {

	private Cl_HealthMonitorHistoryActivity activity;

	public HistoryHandlerCallback(Cl_HealthMonitorHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		AbDialogUtil.removeDialog(activity);
		// The dialog and the pull-to-refresh header are closed before parsing, so both end even
		// when the reply fails.
		activity.refreshView.onHeaderRefreshComplete();
		try {
			JSONArray rows = new JSONObject((String) msg.obj).getJSONArray("rows");
			if (activity.pageIndex == activity.firstPage) {
				activity.records.clear();
			}
			Gson gson = new Gson();
			for (int i = 0; i < rows.length(); i++) {
				MonitorRecord record = gson.fromJson(rows.getJSONObject(i).toString(), MonitorRecord.class);
				// The unit comes from the monitor item, not the row; HistoryAdapter prints it
				// after each value.
				record.unit = activity.monitorEntity.getUnit();
				activity.records.add(record);
			}
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any parse failure, a null reply included, shows the connection-failed toast; records
			// already added from this page stay.
			Toast.makeText(activity, R.string.app_connection_failed, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
