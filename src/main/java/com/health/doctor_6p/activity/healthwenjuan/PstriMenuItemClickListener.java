/*
 * Passes a tapped answer-card item on Whn_Health_Pstri_QuestionActivity to goToPage, converting
 * the card's 1-based number to a 0-based page index.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

/**
 * PSTRI答题卡：跳到所点的题
 */
public class PstriMenuItemClickListener implements HealthWenjuanMenuView.OnTopicItemClickListener {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public PstriMenuItemClickListener(Whn_Health_Pstri_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.goToPage(position - 1);
	}
}
