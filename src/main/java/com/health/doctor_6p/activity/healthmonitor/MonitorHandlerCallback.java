/*
 * Passes each monitor-item reply string, together with its list position from arg1, to the
 * activity's parseMonitorData.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.os.Handler;
import android.os.Message;

/**
 * 监测项目的请求结果，arg1 为项目位置
 */
public class MonitorHandlerCallback implements Handler.Callback {

	private Cl_HealthMonitorActivity activity;

	public MonitorHandlerCallback(Cl_HealthMonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		activity.parseMonitorData((String) msg.obj, msg.arg1);
		// Returning true marks the message handled, so the Handler's own handleMessage is not
		// called for it.
		return true;
	}
}
