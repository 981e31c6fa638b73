/*
 * Moves Jq_Health_Medicine_QuestionnaireActivity to a question tapped on the answer card; card
 * items count from 1 while moveToPage takes a 0-based page, so item 5 opens page 4.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

/**
 * 中医体质答题卡：跳到所点的题
 */
public class MedicineMenuItemClickListener implements HealthWenjuanMenuView.OnTopicItemClickListener {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public MedicineMenuItemClickListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.moveToPage(position - 1);
	}
}
