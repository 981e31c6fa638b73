/*
 * Connects the constitution-questionnaire screen to ResultHandler's reply handling. Open and view
 * replies set the screen's question id and submitting flag, pass each saved answer to
 * restoreAnswer, and then redraw its pager.
 */
package com.health.doctor_6p.activity.healthwenjuan;

/**
 * 中医体质辨识的应答：13 新建/修改、14 查看、12 提交、10 暂存
 */
public class QuestionnaireResponseHandler extends ResultHandler {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public QuestionnaireResponseHandler(Jq_Health_Medicine_QuestionnaireActivity activity) {
		// Code 12 counts as submit, so any other successful code besides 13 and 14 shows the
		// draft-saved toast.
		super(activity, 12);
		this.activity = activity;
	}

	@Override
	void opened(String id, boolean view) {
		activity.questionId = id;
		activity.submitting = view;
	}

	@Override
	void restore(String value) {
		activity.restoreAnswer(value);
	}

	@Override
	void refresh() {
		activity.pagerAdapter.notifyDataSetChanged();
	}
}
