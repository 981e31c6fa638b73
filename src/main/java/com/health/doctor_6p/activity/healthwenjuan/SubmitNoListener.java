/*
 * Handles one button of the risk questionnaire's finish dialog and holds the send routine that
 * SubmitYesListener also uses. A dialog built with unanswered questions makes this button save a
 * draft; otherwise it submits.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.utils.LoadingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 未答完时为“是,暂存评估”（暂存），答完时为“提 交”（提交）
 */
public class SubmitNoListener implements SweetAlertDialog.OnSweetClickListener {

	private final Ly_Health_Slow_Question activity;
	private final boolean hasUnfinished;

	public SubmitNoListener(Ly_Health_Slow_Question activity, boolean hasUnfinished) {
		this.activity = activity;
		this.hasUnfinished = hasUnfinished;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		send(activity, !hasUnfinished);
	}

	/**
	 * Shows the loading panel and joins every non-empty answer as "id_answer;", e.g. "3_2;7_1,0;".
	 * It then sends the result with the screen's handler and the matching request code, so the
	 * reply reaches SlowQuestionHandler.
	 */
	static void send(Ly_Health_Slow_Question activity, boolean submit) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(activity));
		StringBuilder values = new StringBuilder();
		for (Ly_Health_Question_All question : activity.questions) {
			if (question.getAnswer() != null && question.getAnswer().length() > 0) {
				values.append(question.getId()).append('_').append(question.getAnswer()).append(';');
			}
		}
		if (submit) {
			ApiClient.getInstance().submitAnswers(activity.questionnaireId, 0, values.toString(), activity.userId, activity.eaId, activity,
					activity.handler, activity.requestSubmit);
		} else {
			// The draft call passes null in the position where the submit call passes eaId.
			ApiClient.getInstance().saveAnswers(activity.questionnaireId, 0, values.toString(), activity.userId, null, activity,
					activity.handler, activity.requestSaveDraft);
		}
	}
}
