/*
 * Draws each meal's total as a labelled bar scaled against the largest total.
 */
package com.health.doctor_6p.activity.healthmonitor.fragment;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 膳食图表：三餐合计的比例条
 */
public class ChartFragment extends MealFragment {

	@Override
	void show(LinearLayout layout) {
		// The floor of 1 keeps the divisor positive when all totals are zero; e.g. totals 300, 150
		// and 0 give bars of 100, 50 and 0.
		double max = Math.max(Math.max(totals[0], totals[1]), Math.max(totals[2], 1));
		for (int i = 0; i < MEALS.length; i++) {
			text(layout, MEALS[i] + "  " + totals[i] + "克");
			ProgressBar bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(100);
			bar.setProgress((int) (totals[i] * 100 / max));
			layout.addView(bar);
		}
	}
}
