/*
 * One measurement row, filled by Gson from the record JSON, with the unit set afterwards.
 */
package com.health.doctor_6p.activity.healthmonitor.entity;

/**
 * 一条测量记录
 */
public class MonitorRecord {
	public String measureTime;
	public String valueNumber;
	public String valueNumber1;
	public String unit;
}
