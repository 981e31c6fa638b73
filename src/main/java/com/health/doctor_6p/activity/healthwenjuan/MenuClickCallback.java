/*
 * Moves the static pager of Ly_Health_Slow_Question to the tapped card item, stores that 1-based
 * number and refreshes the display; item 3 selects page 2.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.view.healthwenjuan.HealthWenjuanMenuView;

/**
 * 健康风险评估答题卡：跳到所点的题
 */
public class MenuClickCallback implements HealthWenjuanMenuView.OnTopicItemClickListener {

	private final Ly_Health_Slow_Question activity;

	public MenuClickCallback(Ly_Health_Slow_Question activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		Ly_Health_Slow_Question.viewPager.setCurrentItem(position - 1);
		activity.currentNumber = position;
		activity.updateNumber();
	}
}
