/*
 * Confirm button of the leave dialog on Ly_Health_Slow_Question: dismisses the dialog, then
 * finishes the activity; nothing is saved on this path.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 确认返回：关闭问卷
 */
public class BackConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Ly_Health_Slow_Question activity;

	public BackConfirmListener(Ly_Health_Slow_Question activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
