/*
 * Sets up a titled screen with a back button and a save-icon right button over real_name_activity,
 * adding no behaviour itself.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;

import com.health.doctor_6p.R;

public class RealNameActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(R.drawable.baocun_icon);
		setMidText("医生账户");
		setMidContentView(R.layout.real_name_activity);

	}

}
