/*
 * After a page change, stores the 1-based question number on Ly_Health_Slow_Question and refreshes
 * its display; page 0 becomes question 1.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.view.healthwenjuan.MyViewPager;

/**
 * 翻页后记下当前题号（从1开始）并显示
 */
public class PageChangeCallback implements MyViewPager.ChangeViewCallback {

	private final Ly_Health_Slow_Question activity;

	public PageChangeCallback(Ly_Health_Slow_Question activity) {
		this.activity = activity;
	}

	@Override
	public void changeView(int position) {
		activity.currentNumber = position + 1;
		activity.updateNumber();
	}
}
