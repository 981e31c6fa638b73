/*
 * Dialog click handler that closes the dialog and then starts submitting the constitution screen
 * through submitAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “提交”：提交问卷
 */
public class SaveDialogCancelListener implements SweetAlertDialog.OnSweetClickListener {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public SaveDialogCancelListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.submitAnswers();
	}
}
