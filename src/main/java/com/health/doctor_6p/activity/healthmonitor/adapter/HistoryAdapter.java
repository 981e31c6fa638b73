/*
 * Shows measurement records as rows of measure time and value, reading from the list passed in at
 * construction.
 */
package com.health.doctor_6p.activity.healthmonitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorRecord;

import java.util.List;

/**
 * 测量记录列表：时间与数值
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<MonitorRecord> records;

	public HistoryAdapter(Context context, List<MonitorRecord> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; both texts are set again
			// every time.
			convertView = View.inflate(context, R.layout.cl_monitor_history_item, null);
		}
		// The time's 'T' becomes a space. A second value goes first with a slash, e.g.
		// valueNumber1 120, valueNumber 80 and unit mmHg give '120/80mmHg'; without it, '80mmHg'.
		MonitorRecord record = records.get(position);
		((TextView) convertView.findViewById(R.id.tv_history_time)).setText(record.measureTime.replace("T", " "));
		((TextView) convertView.findViewById(R.id.tv_history_value)).setText((record.valueNumber1 == null ? ""
				: record.valueNumber1 + "/") + record.valueNumber + record.unit);
		return convertView;
	}
}
