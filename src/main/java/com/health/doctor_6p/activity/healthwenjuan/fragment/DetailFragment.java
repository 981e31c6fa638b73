/*
 * Builds one decimal number field per option, and each field writes its own slot of the comma
 * answer through QuestionFragment.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

import android.text.InputType;

import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;

/**
 * 体检信息题：各项数值以逗号连接，全部填写才算完成
 */
public class DetailFragment extends QuestionFragment {

	@Override
	void build() {
		for (int i = 0; i < options.length; i++) {
			content.addView(input(options[i], part(i, ""), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, i));
		}
	}

	public boolean checkExamInfo() {
		Ly_Health_Question_All exam = (Ly_Health_Question_All) getArguments().getSerializable("question");
		// The -1 limit keeps trailing empty slots, so "5,," with three options fails at slot 1.
		String[] values = String.valueOf(exam.getAnswer()).split(",", -1);
		for (int i = 0; i < exam.getOptions().split("\\|").length; i++) {
			if (i >= values.length || values[i].trim().length() == 0) {
				return false;
			}
		}
		return true;
	}
}
