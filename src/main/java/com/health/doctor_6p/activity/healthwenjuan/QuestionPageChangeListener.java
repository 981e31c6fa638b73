/*
 * Stores the selected page as a 1-based number on the questionnaire activity it was built for and
 * shows that number in the screen's counter text.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 翻页后记下当前题号（从1开始）并显示
 */
public class QuestionPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private Whn_Health_A_QuestionActivity aActivity;
	private Jq_Health_Medicine_QuestionnaireActivity jqActivity;

	public QuestionPageChangeListener(Whn_Health_A_QuestionActivity activity) {
		aActivity = activity;
	}

	public QuestionPageChangeListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		jqActivity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		TextView text;
		// Each constructor sets exactly one of the two fields, so the null check tells which
		// screen this listener serves.
		if (aActivity != null) {
			aActivity.currentPage = position + 1;
			text = aActivity.totalText;
		} else {
			jqActivity.currentPage = position + 1;
			text = jqActivity.indexText;
		}
		text.setText("" + (position + 1));
	}
}
