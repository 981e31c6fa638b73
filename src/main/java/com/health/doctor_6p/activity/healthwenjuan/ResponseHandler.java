/*
 * Adapts ResultHandler to the PSTRI screen. Open and view replies set its question id and locked
 * flag, pass each saved answer to recordAnswer, then refresh its adapter. Reply code 16 counts as
 * submit.
 */
package com.health.doctor_6p.activity.healthwenjuan;

/**
 * PSTRI压力评估的应答：13 新建/修改、14 查看、16 提交、18 暂存
 */
public class ResponseHandler extends ResultHandler {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public ResponseHandler(Whn_Health_Pstri_QuestionActivity activity) {
		super(activity, 16);
		this.activity = activity;
	}

	@Override
	void opened(String id, boolean view) {
		activity.questionId = id;
		activity.locked = view;
	}

	@Override
	void restore(String value) {
		activity.recordAnswer(value);
	}

	@Override
	void refresh() {
		activity.adapter.notifyDataSetChanged();
	}
}
