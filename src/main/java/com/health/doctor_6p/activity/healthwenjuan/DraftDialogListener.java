/*
 * Confirm button of the draft prompt on Jq_Health_Medicine_QuestionnaireActivity: dismisses the
 * dialog first, then asks the activity to store its current answers through saveDraftAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “是，暂存评估”：暂存答案
 */
public class DraftDialogListener implements SweetAlertDialog.OnSweetClickListener {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public DraftDialogListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.saveDraftAnswers();
	}
}
