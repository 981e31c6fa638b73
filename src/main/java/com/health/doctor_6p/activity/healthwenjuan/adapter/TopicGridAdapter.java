/*
 * Builds the answer-card grid, with one cell per entry of status. Each cell shows its 1-based
 * number, is coloured by its status code, and is bold when it is the current question. setData
 * replaces both values and redraws the grid.
 */
package com.health.doctor_6p.activity.healthwenjuan.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.doctor_6p.R;

/**
 * 答题卡格子：题号，已答蓝底、无需作答灰底、未答白底，当前题加粗
 */
public class TopicGridAdapter extends BaseAdapter {

	private final Activity activity;
	private int[] status;
	/**
	 * 1-based, unlike positions: currentTopic 3 makes the cell at position 2 bold.
	 */
	private int currentTopic;

	public TopicGridAdapter(Activity activity, int[] status, int currentTopic) {
		this.activity = activity;
		this.status = status;
		this.currentTopic = currentTopic;
	}

	public int getStatus(int position) {
		return status[position];
	}

	public void setData(int[] status, int currentTopic) {
		this.status = status;
		this.currentTopic = currentTopic;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return status.length;
	}

	@Override
	public Object getItem(int position) {
		return status[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast back to TextView, and every property is set again on each call
		// so no style from an earlier cell carries over.
		TextView text = convertView == null ? new TextView(activity) : (TextView) convertView;
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 12, 0, 12);
		text.setText(String.valueOf(position + 1));
		text.setTypeface(null, position + 1 == currentTopic ? Typeface.BOLD : Typeface.NORMAL);
		// Status 1 gives light blue, status 2 light gray, and any other value white.
		text.setBackgroundResource(status[position] == 1 ? R.color.light_blue : status[position] == 2 ? R.color.gray_light : R.color.white);
		return text;
	}
}
