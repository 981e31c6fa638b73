/*
 * Dialog click handler that closes the dialog and then submits the PSTRI questionnaire through
 * submitQuestionnaire.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “提交”：提交问卷
 */
public class SubmitConfirmNegativeListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public SubmitConfirmNegativeListener(Whn_Health_Pstri_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.submitQuestionnaire();
	}
}
