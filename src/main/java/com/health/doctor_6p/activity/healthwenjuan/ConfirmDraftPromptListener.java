/*
 * Confirm button of the draft prompt on Whn_Health_A_QuestionActivity: dismisses the dialog, then
 * has the activity store its current answers through saveAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “是，暂存评估”：暂存答案
 */
public class ConfirmDraftPromptListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_A_QuestionActivity activity;

	public ConfirmDraftPromptListener(Whn_Health_A_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.saveAnswers();
	}
}
