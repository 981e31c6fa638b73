/*
 * Dialog click handler that closes the dialog and then has the constitution screen store its
 * answers through saveDraftAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “暂存”：暂存答案
 */
public class SaveDialogConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public SaveDialogConfirmListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.saveDraftAnswers();
	}
}
