/*
 * Confirm button of the leave dialog on Whn_Health_A_QuestionActivity: dismisses the dialog, then
 * finishes the activity; nothing is saved on this path.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 确认返回：关闭问卷
 */
public class ConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_A_QuestionActivity activity;

	public ConfirmListener(Whn_Health_A_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
