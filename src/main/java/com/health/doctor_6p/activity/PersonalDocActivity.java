/*
 * Opens a titled screen with a back button and no right button, and puts a new CustomFragment into
 * the fm_personal_doc container.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;

import com.health.doctor_6p.R;
import com.health.doctor_6p.fragment.CustomFragment;

public class PersonalDocActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("客户");
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidContentView(R.layout.personal_doc_activity);

		getFragmentManager().beginTransaction()
				.replace(R.id.fm_personal_doc, new CustomFragment()).commit();

	}
}
