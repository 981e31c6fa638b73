/*
 * Lists records of type 5, which open the A-type screen, whatever the activity's type extra says.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

/**
 * A型性格测评记录列表
 */
public class ConstitutionFragment extends ArchiveFragment {

	@Override
	String recordType() {
		return "5";
	}
}
