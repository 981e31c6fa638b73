/*
 * Lists each meal's heading followed by its food names and amounts.
 */
package com.health.doctor_6p.activity.healthmonitor.fragment;

import android.widget.LinearLayout;

/**
 * 膳食记录：每餐的食物与数量
 */
public class RecordFragment extends MealFragment {

	@Override
	void show(LinearLayout layout) {
		for (int i = 0; i < MEALS.length; i++) {
			text(layout, MEALS[i]).setTextSize(16);
			// A meal whose names were never filled is skipped, as is each empty name slot along
			// with its value.
			for (int j = 0; names[i] != null && j < names[i].length; j++) {
				if (names[i][j] != null) {
					text(layout, names[i][j] + "  " + values[i][j] + "克");
				}
			}
		}
	}
}
