/*
 * Dialog click handler that closes the dialog and then has the A-type screen store its answers
 * through saveAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “暂存”：暂存答案
 */
public class SaveDraftListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_A_QuestionActivity activity;

	public SaveDraftListener(Whn_Health_A_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.saveAnswers();
	}
}
