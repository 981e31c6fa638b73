/*
 * Stores the selected page as a 1-based index on Whn_Health_Pstri_QuestionActivity and writes that
 * number into its totalText view; page 0 shows 1.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.support.v4.view.ViewPager;

/**
 * PSTRI翻页后记下当前题号并显示
 */
public class PstriPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public PstriPageChangeListener(Whn_Health_Pstri_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position + 1;
		activity.totalText.setText("" + activity.currentIndex);
	}
}
