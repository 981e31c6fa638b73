/*
 * Dialog click handler that closes the dialog and then submits the A-type screen's answers through
 * submitAnswers.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “提交”：提交问卷
 */
public class SubmitListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_A_QuestionActivity activity;

	public SubmitListener(Whn_Health_A_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.submitAnswers();
	}
}
