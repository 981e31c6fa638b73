/*
 * Base for the three meal pages: holds the shared names, values and totals arrays and puts the
 * subclass's content in a vertical list inside a scroll view. Data may arrive before or after the
 * view exists: setData redraws at once when the layout is built, otherwise onCreateView draws once
 * totals are set.
 */
package com.health.doctor_6p.activity.healthmonitor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 膳食页面的共同部分：保存三餐数据，视图建立或数据到达时显示
 */
public abstract class MealFragment extends Fragment {

	static final String[] MEALS = { "早餐", "午餐", "晚餐" };
	String[][] names;
	float[][] values;
	double[] totals;
	/**
	 * Null until onCreateView runs; setData checks it to decide whether to draw now.
	 */
	private LinearLayout layout;

	public void setData(String[][] names, float[][] values, double[] totals) {
		this.names = names;
		this.values = values;
		this.totals = totals;
		if (layout != null) {
			// Clearing first stops repeated setData calls from stacking old rows above the new
			// ones.
			layout.removeAllViews();
			show(layout);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		scrollView.addView(layout);
		// Subclasses read the arrays without checks, so show is skipped until setData has supplied
		// totals.
		if (totals != null) {
			show(layout);
		}
		return scrollView;
	}

	TextView text(LinearLayout layout, String text) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		view.setPadding(0, 8, 0, 8);
		layout.addView(view);
		return view;
	}

	abstract void show(LinearLayout layout);
}
