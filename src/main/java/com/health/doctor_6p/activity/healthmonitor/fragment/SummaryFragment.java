/*
 * Shows each meal's total and their sum, e.g. 300, 150 and 0 give a day total of 450.0.
 */
package com.health.doctor_6p.activity.healthmonitor.fragment;

import android.widget.LinearLayout;

/**
 * 膳食汇总：每餐合计与全天合计
 */
public class SummaryFragment extends MealFragment {

	@Override
	void show(LinearLayout layout) {
		double all = 0;
		for (int i = 0; i < MEALS.length; i++) {
			text(layout, MEALS[i] + "合计：" + totals[i] + "克");
			all += totals[i];
		}
		text(layout, "全天合计：" + all + "克");
	}
}
