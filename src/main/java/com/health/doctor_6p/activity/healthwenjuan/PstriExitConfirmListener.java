/*
 * Confirm button of the exit dialog on Whn_Health_Pstri_QuestionActivity: dismisses the dialog,
 * then finishes the activity; nothing is saved on this path.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 确认退出：关闭问卷
 */
public class PstriExitConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public PstriExitConfirmListener(Whn_Health_Pstri_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
