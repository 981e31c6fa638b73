/*
 * Opens the details screen for a tapped monitor item. Before starting it, the tapped position and
 * the item's code are stored on the activity, and the screen is started for a result under
 * requestCodeDetail with the item and the user id as extras.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;

/**
 * 点击监测项目打开其图表
 */
public class MonitorItemClickListener implements AdapterView.OnItemClickListener {

	private Cl_HealthMonitorActivity activity;

	public MonitorItemClickListener(Cl_HealthMonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MonitorEntity entity = (MonitorEntity) activity.adapter.getItem(position);
		activity.index = position;
		activity.lastCode = entity.getCode();
		Intent intent = new Intent(activity, Cl_HealthMonitorDetailsActivity.class);
		// MonitorEntity implements Serializable, which is what lets the whole item go into the
		// intent.
		intent.putExtra("monitorEntity", entity);
		intent.putExtra("userid", activity.userId);
		activity.startActivityForResult(intent, activity.requestCodeDetail);
	}
}
