/*
 * Wraps SweetAlertDialog warning dialogs as a one-button alert and a two-button choice. Both
 * two-button helpers delegate to the seven-argument showChoiceDialog and differ only in which
 * button gets the listener.
 */
package com.health.doctor_6p.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertDialogUtils {

	public static void showAlert(Context context, String title, SweetAlertDialog.OnSweetClickListener listener, boolean cancelable) {
		SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setConfirmClickListener(listener);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void showConfirmDialog(Context context, String title, String okText, String cancelText,
			SweetAlertDialog.OnSweetClickListener listener, boolean cancelable) {
		// The listener goes to the confirm button, and the cancel button gets null.
		showChoiceDialog(context, title, okText, cancelText, listener, null, cancelable);
	}

	public static void showChoiceDialog(Context context, String title, String okText, String cancelText,
			SweetAlertDialog.OnSweetClickListener cancelListener, boolean cancelable) {
		// The listener goes to the cancel button, and the confirm button gets null.
		showChoiceDialog(context, title, okText, cancelText, null, cancelListener, cancelable);
	}

	public static void showChoiceDialog(Context context, String title, String okText, String cancelText,
			SweetAlertDialog.OnSweetClickListener okListener, SweetAlertDialog.OnSweetClickListener cancelListener, boolean cancelable) {
		SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setConfirmText(okText)
				.setCancelText(cancelText).setConfirmClickListener(okListener).setCancelClickListener(cancelListener);
		// Passing false for cancelable keeps the back key from closing the dialog.
		dialog.setCancelable(cancelable);
		dialog.show();
	}
}
