/*
 * Passes a tapped answer-card item on Whn_Health_A_QuestionActivity to goToPage, converting the
 * card's 1-based number to a 0-based page.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

/**
 * A型性格答题卡：跳到所点的题
 */
public class MenuItemClickListener implements HealthWenjuanMenuView.OnTopicItemClickListener {

	private final Whn_Health_A_QuestionActivity activity;

	public MenuItemClickListener(Whn_Health_A_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.goToPage(position - 1);
	}
}
