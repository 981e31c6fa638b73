/*
 * Confirm button of the leave dialog on Jq_Health_Medicine_QuestionnaireActivity: dismisses the
 * dialog first and then finishes the activity; nothing is saved on this path.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 确认返回：关闭问卷
 */
public class ExitDialogConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Jq_Health_Medicine_QuestionnaireActivity activity;

	public ExitDialogConfirmListener(Jq_Health_Medicine_QuestionnaireActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
