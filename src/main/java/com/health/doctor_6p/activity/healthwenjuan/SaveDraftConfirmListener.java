/*
 * Dialog click handler that closes the dialog and then has the PSTRI screen store its answers
 * through saveDraft.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * “是，暂存评估”：暂存答案
 */
public class SaveDraftConfirmListener implements SweetAlertDialog.OnSweetClickListener {

	private final Whn_Health_Pstri_QuestionActivity activity;

	public SaveDraftConfirmListener(Whn_Health_Pstri_QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog dialog) {
		dialog.dismiss();
		activity.saveDraft();
	}
}
