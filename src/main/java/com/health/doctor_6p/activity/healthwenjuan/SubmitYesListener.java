/*
 * Handles the other finish-dialog button. It always closes the dialog, and it saves a draft
 * through SubmitNoListener.send only when every question has been answered.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 未答完时为“不,继续作答”（关闭对话框），答完时为“暂 存”（暂存）
 */
public class SubmitYesListener implements SweetAlertDialog.OnSweetClickListener {

	private final Ly_Health_Slow_Question activity;
	private final boolean hasUnfinished;

	public SubmitYesListener(Ly_Health_Slow_Question activity, boolean hasUnfinished) {
		this.activity = activity;
		this.hasUnfinished = hasUnfinished;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		if (!hasUnfinished) {
			SubmitNoListener.send(activity, false);
		}
	}
}
