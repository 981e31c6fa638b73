/*
 * Keeps the report dialog's planType in step with the checked radio button; any other button id
 * leaves planType unchanged.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.widget.RadioGroup;

import com.health.doctor_6p.R;

/**
 * 方案选择：健康计划为 1，个性处方为 2
 */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	private Cl_HealthReportDialog dialog;

	public RadioCheckListener(Cl_HealthReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_health_plan) {
			dialog.planType = 1;
		} else if (checkedId == R.id.rb_prescription) {
			dialog.planType = 2;
		}
	}
}
