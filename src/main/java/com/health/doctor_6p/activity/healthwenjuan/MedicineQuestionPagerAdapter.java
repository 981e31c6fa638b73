/*
 * Question pages for Jq_Health_Medicine_QuestionnaireActivity, using the base page layout with
 * five frequency options. Texts and saved answers come from the activity, and the options are
 * disabled while it is submitting.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.health.doctor_6p.activity.healthwenjuan.bean.Jq_MedicineQuestionInfo;

import java.util.List;

/**
 * 中医体质辨识的题目页，答案编码为“组号_组内题号_选项”
 */
public class MedicineQuestionPagerAdapter extends QuestionPagerAdapter {

	private static final int[] GROUP_SIZES = { 8, 8, 7, 8, 8, 6, 7, 7, 7 };
	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public MedicineQuestionPagerAdapter(Jq_Health_Medicine_QuestionnaireActivity context, Jq_Health_Medicine_QuestionnaireActivity activity,
			List<Jq_MedicineQuestionInfo> list) {
		super(context, list, new String[] { "没有", "很少", "有时", "经常", "总是" });
		this.activity = activity;
	}

	@Override
	String text(int position) {
		return activity.questions[position];
	}

	@Override
	String value(int position) {
		return activity.answers.get(activity.questions[position]);
	}

	@Override
	boolean locked() {
		return activity.submitting;
	}

	@Override
	void answer(int position, int option) {
		// Turns the flat page index into group and in-group numbers by subtracting group sizes:
		// page 10 passes the first group of 8, leaving index 2 in group 1, so option 3 records
		// '2_3_3'. The sizes add up to 66, the highest page count this loop can handle.
		int group = 0;
		while (position >= GROUP_SIZES[group]) {
			position -= GROUP_SIZES[group++];
		}
		activity.restoreAnswer((group + 1) + "_" + (position + 1) + "_" + option);
	}
}
