/*
 * After each answer in a question fragment, tells Ly_Health_Slow_Question to refresh its
 * answer-card item states and then its question number.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.activity.healthwenjuan.fragment.QuestionFragment;

/**
 * 作答后刷新答题卡与题号
 */
public class AnswerListener implements QuestionFragment.OnAnswerListener {

	private final Ly_Health_Slow_Question activity;

	public AnswerListener(Ly_Health_Slow_Question activity) {
		this.activity = activity;
	}

	@Override
	public void onAnswer() {
		activity.updateMenuStates();
		activity.updateNumber();
	}
}
