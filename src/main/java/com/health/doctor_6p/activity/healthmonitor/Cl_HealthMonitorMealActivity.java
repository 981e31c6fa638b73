/*
 * Shows meal information for one record id in three views that share one container: a summary, a
 * record view and a chart. A radio group swaps the fragments in, and the record view is shown
 * first. On create, three meal requests for the same id go out at once, each with its own request
 * code, and their responses arrive through MealHandler. The value arrays, totals and response
 * counter are package-private fields that this class does not write, apart from resetting the
 * counter.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.activity.healthmonitor.fragment.RecordFragment;
import com.health.doctor_6p.activity.healthmonitor.fragment.ChartFragment;
import com.health.doctor_6p.activity.healthmonitor.fragment.SummaryFragment;
import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.utils.LoadingUtil;

public class Cl_HealthMonitorMealActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Read from the "infoId" intent extra; it defaults to 0 when the extra is absent.
	 */
	private int infoId = 0;
	RecordFragment recordFragment;
	ChartFragment chartFragment;
	SummaryFragment summaryFragment;
	/**
	 * Sized 3, 11 and 14; nothing in this class writes to them.
	 */
	float[] breakfastValues = new float[3];
	float[] lunchValues = new float[11];
	float[] dinnerValues = new float[14];
	double breakfastTotal, lunchTotal, dinnerTotal;
	private Handler handler = new MealHandler(
			this);

	final int breakfastRequest = 10;
	final int dinnerRequest = 11;
	final int lunchRequest = 12;
	/**
	 * Reset to 0 before each batch of three requests.
	 */
	int responseCount = 0;

	/**
	 * Replaces the container's content with the fragment for position 1, 2 or 3. Any other
	 * position commits an empty transaction.
	 */
	private void showFragment(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (index) {
		case 1:
			transaction.replace(R.id.chatLayout, summaryFragment);
			break;
		case 2:
			transaction.replace(R.id.chatLayout, recordFragment);
			break;
		case 3:
			transaction.replace(R.id.chatLayout, chartFragment);
			break;
		}
		transaction.commit();
	}

	private void initViews() {
		LinearLayout title = (LinearLayout) findViewById(R.id.monitoring_details_back);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		title.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);

		// Each fragment is created once here and reused on every switch, so it keeps its instance
		// state between tabs.
		recordFragment = (RecordFragment) RecordFragment.instantiate(this,
				RecordFragment.class.getName());
		chartFragment = (ChartFragment) ChartFragment.instantiate(this,
				ChartFragment.class.getName());
		summaryFragment = (SummaryFragment) SummaryFragment.instantiate(this,
				SummaryFragment.class.getName());
	}

	private void requestData() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			responseCount = 0;
			// Meal type 2 is sent with lunchRequest and type 3 with dinnerRequest, so responses must be told
			// apart by request code, not by type order or arrival order.
			ApiClient.getInstance().loadMealData(this, "" + infoId, 1, handler,
					breakfastRequest);
			ApiClient.getInstance().loadMealData(this, "" + infoId, 2, handler,
					lunchRequest);
			ApiClient.getInstance().loadMealData(this, "" + infoId, 3, handler,
					dinnerRequest);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio1:
			showFragment(1);
			break;
		case R.id.radio2:
			showFragment(2);
			break;
		case R.id.radio3:
			showFragment(3);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.monitoring_details_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_activity_monitor_meal);
		infoId = getIntent().getIntExtra("infoId", 0);
		initViews();
		// The record view is shown first, whatever the radio group has checked.
		showFragment(2);
		requestData();
	}
}
