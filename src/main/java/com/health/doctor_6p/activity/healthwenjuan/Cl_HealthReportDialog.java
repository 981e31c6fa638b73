/*
 * Shows a title-less dialog-style activity in which a radio choice picks between two follow-up
 * screens. onCreate reads the "userid" extra and wires the views. Pressing OK passes that id on to
 * either the questionnaire list (with type 4) or the health plan screen according to planType,
 * then closes. The close icon just closes.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.health.doctor_6p.R;

import com.health.doctor_6p.activity.Ly_Health_Plan;

/**
 * 
 * @ClassName: Cl_HealthReportDialog
 * @Description: 方案选择对话框：个性处方或健康计划
 *
 */
public class Cl_HealthReportDialog extends Activity implements View.OnClickListener {

	private RadioGroup questionRadioGroup;
	private Button okBtn;
	private ImageView closeImg;

	/**
	 * Starts at 0, where OK does nothing; only 1 and 2 lead to another screen. No method in this
	 * class assigns it.
	 */
	int planType = 0;
	private String userId;

	private void initViews() {
		questionRadioGroup = (RadioGroup) findViewById(R.id.rg_a_question);

		okBtn = (Button)findViewById(R.id.btn_ok);
		closeImg = (ImageView)findViewById(R.id.iv_health_close);

		okBtn.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		questionRadioGroup
				.setOnCheckedChangeListener(new RadioCheckListener(this));

	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 drops the exit animation, and every close path here goes through this
		// method.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (planType == 2) {
				Intent toWenjuanListIntent = new Intent(this,HealthWenJuanlistActivity.class);
				toWenjuanListIntent.putExtra("userid", userId);
				// Type 4 makes the list screen show its personal-prescription title.
				toWenjuanListIntent.putExtra("type",4);
				startActivity(toWenjuanListIntent);
				finish();
			} else if (planType == 1) {
				Intent toPlanListIntent = new Intent(this,Ly_Health_Plan.class);
				toPlanListIntent.putExtra("userid", userId);
				startActivity(toPlanListIntent);
				finish();
			}
			break;
		case R.id.iv_health_close:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cl_health_plan_recipe_dialog);
		userId = getIntent().getStringExtra("userid");
		initViews();
	}

}
