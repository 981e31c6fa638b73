/*
 * Callback pair for the left and right buttons of the alert view that LoadingUtil builds.
 */
package com.health.doctor_6p.utils;

public interface AlterDialogClickInterface {
	void onRightButtonClick();

	void onLeftButtonClick();
}
