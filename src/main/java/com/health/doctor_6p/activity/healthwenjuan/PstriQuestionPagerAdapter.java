/*
 * Question pages for Whn_Health_Pstri_QuestionActivity with five frequency options. Texts come
 * from its static questionTexts, and saved answers are looked up by question text. Options are
 * disabled while the activity's locked flag is set.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.activity.healthwenjuan.bean.Jq_MedicineQuestionInfo;

import java.util.List;

/**
 * PSTRI压力评估的题目页
 */
public class PstriQuestionPagerAdapter extends QuestionPagerAdapter {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public PstriQuestionPagerAdapter(Whn_Health_Pstri_QuestionActivity context, Whn_Health_Pstri_QuestionActivity activity,
			List<Jq_MedicineQuestionInfo> list) {
		super(context, list, new String[] { "从未", "很少", "有时", "经常", "总是" });
		this.activity = activity;
	}

	@Override
	String text(int position) {
		return Whn_Health_Pstri_QuestionActivity.questionTexts[position];
	}

	@Override
	String value(int position) {
		return activity.answers.get(Whn_Health_Pstri_QuestionActivity.questionTexts[position]);
	}

	@Override
	boolean locked() {
		return activity.locked;
	}

	@Override
	void answer(int position, int option) {
		// Codes are the 1-based page number and the option, e.g. page 0 with option 5 records
		// '1_5'.
		activity.recordAnswer((position + 1) + "_" + option);
	}
}
