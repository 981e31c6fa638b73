package com.health.doctor_6p.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirm of the "complete the service first" alert: it only closes the alert.
 */
public class CompleteInfoCallback implements SweetAlertDialog.OnSweetClickListener {

	public CompleteInfoCallback(SeverOrderSettingActivity activity) {
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog) {
		sweetAlertDialog.dismiss();
	}
}
