/*
 * Supplies the fixed record type "6" to the ArchiveFragment it extends.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

/**
 * 压力测评（PSTRI）记录列表
 */
public class HealthAssessFragment extends ArchiveFragment {

	@Override
	String recordType() {
		return "6";
	}
}
