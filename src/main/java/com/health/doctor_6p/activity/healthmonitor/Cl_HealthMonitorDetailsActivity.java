/*
 * Shows one measurement item in detail: its icon, name, colour, latest value and date, and a line
 * chart for a chosen window of time. The entity and user id come from the launching intent. The
 * first load covers one year, and the radio group switches between year, month and seven-day
 * windows. loadPeriod computes the start and end dates and the week labels, then requestData fills
 * the header and sends the request through DetailHandler. updateSummary writes the latest value
 * and date from the value arrays into the text views, once per load. A button toggles landscape,
 * where the header is hidden and the current period is reloaded. The back key leaves landscape
 * before it closes the screen, and another button opens the history list for the same item.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.github.mikephil.charting.charts.LineChart;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.util.DateUtils;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;

import java.util.Calendar;
import java.util.Date;
import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.utils.LoadingUtil;

public class Cl_HealthMonitorDetailsActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	LineChart chart;
	MonitorEntity monitorEntity;
	private String userId;
	private String noDataText;

	String[] labels;
	String[] values;
	String[] secondValues;
	String[] xLabels;
	String[] yLabels;
	int[] chartColors;
	int textColor;
	float chartOffset = 0f;
	/**
	 * Holds the Calendar field constant for a one-year window, which initData uses for the first
	 * load.
	 */
	private final int yearPeriod = Calendar.YEAR;
	private final int pageSize = 10;

	private ImageView image;
	private TextView nameText;
	private TextView dataText;
	private TextView timeText;

	String[] weekDates;
	private Calendar calendar;
	private String startDate;
	private String endDate;
	private boolean loaded = false;
	private Button viewRecordButton;
	private LinearLayout titleLayout;
	private LinearLayout infoLayout;

	private Handler handler = new DetailHandler(
			this);

	/**
	 * field is a Calendar field. YEAR and MONTH go back one unit, while DATE goes back 6 days so
	 * the window holds 7 days including today; for example, today the 10th gives a start on the
	 * 4th. The summary is filled again from the new window.
	 */
	private void loadPeriod(int field) {
		loaded = false;
		boolean connected = NetworkUtils.isNetworkAvailable(this);
		if (connected) {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
		}
		// The shared calendar is reset to now on each call, because add changes it in place.
		calendar.setTime(new Date());
		endDate = DateUtils.formatDate(calendar);
		if (field == Calendar.DATE) {
			calendar.add(field, -6);
		} else {
			calendar.add(field, -1);
		}
		startDate = DateUtils.formatDate(calendar);
		if (field == Calendar.DATE) {
			weekDates = new String[7];
			for (int i = 0; i < weekDates.length; i++) {
				// The calendar is moved back to startDate, and then the loop steps one day per
				// slot. A start on the 4th gives labels for the 4th through the 10th.
				if (i == 0) {
					calendar.setTime(DateUtils.parseDate(startDate));
				}
				weekDates[i] = DateUtils.formatShortDate(calendar);
				calendar.add(Calendar.DATE, 1);
			}
		} else {
			weekDates = null;
		}
		// Runs even offline, so the header is still filled; requestData only skips the network
		// call.
		requestData(connected);
	}

	/**
	 * Colours the name with the entity's colour and sets its icon. It widens some codes to several
	 * codes and picks the period type from the entity's code. It then asks for up to 100 entries
	 * on page 1 between startDate and endDate, with request code 1.
	 */
	private void requestData(boolean connected) {
		textColor = Color.parseColor(monitorEntity.getColor());
		image.setImageResource(monitorEntity.getImageResId());

		nameText.setText(monitorEntity.getName());
		nameText.setTextColor(textColor);
		String code = monitorEntity.getCode();

		// The 10004 item is requested together with 10001 and 10003.
		if (code.equals("10004")) {
			code = "10004,10001,10003";
		} else if (code.equals("10767")) {
			code = "10767,10768";
		}
		if (connected) {
			String periodType = "1";
			if (monitorEntity.getCode().equals("10013")) {
				periodType = "2";
			} else if (monitorEntity.getCode().equals("10769")) {
				periodType = "3";
			} else if (code.equals("10244")) {
				periodType = "5";
			}
			ApiClient.getInstance().loadMonitorValues(this, "1", "100",
					periodType, code, startDate, endDate, userId, handler,
					1, 0);
		}
	}

	/**
	 * Runs once per load because of the loaded guard, which loadPeriod clears.
	 */
	final void updateSummary() {
		if (loaded)
			return;
		loaded = true;
		// The date text is shown only for the seven-day window, since other windows clear
		// weekDates. It shows the second dash-separated part of the last label.
		if (weekDates != null && weekDates.length > 0) {
			String str = weekDates[weekDates.length - 1];
			if (str != null && !str.equals("")) {
				String[] arr = str.split("-");
				timeText.setText(arr[1]);
				timeText.setVisibility(View.VISIBLE);
			} else {
				timeText.setVisibility(View.INVISIBLE);
			}
		} else {
			timeText.setVisibility(View.INVISIBLE);
		}
		if (values != null && values.length > 0) {
			String str = values[values.length - 1];
			if (str != null && !str.equals("")) {
				// For the two-code item, the second series comes first, so a last value of 120 and
				// a second value of 80 read as "80/120" followed by the unit.
				if (monitorEntity.getCode().equals("10018,10023")) {
					if (secondValues != null && secondValues.length > 0) {
						str = secondValues[secondValues.length - 1] + "/" + str;
						dataText.setText(str + monitorEntity.getUnit());
					} else {
						dataText.setText(noDataText);
					}
				} else {
					dataText.setText(str + monitorEntity.getUnit());
				}
			} else {
				dataText.setText(noDataText);
			}
		} else {
			dataText.setText(noDataText);
		}
	}

	/**
	 * The calendar must exist and the entity and views must be set before loadPeriod, which uses
	 * all of them.
	 */
	private void initData() {
		calendar = Calendar.getInstance();
		readIntent();
		initViews();
		// The first load covers a year.
		loadPeriod(yearPeriod);
	}

	private void initViews() {
		LinearLayout title = (LinearLayout) findViewById(R.id.monitoring_details_back);
		LinearLayout record = (LinearLayout) findViewById(R.id.monitoring_details_new_record);
		LinearLayout rotation = (LinearLayout) findViewById(R.id.monitoring_details_rotation);
		viewRecordButton = (Button) findViewById(R.id.monitoring_details_view_record);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		image = (ImageView) findViewById(R.id.monitoring_details_image);
		nameText = (TextView) findViewById(R.id.monitoring_details_name);
		dataText = (TextView) findViewById(R.id.monitoring_details_data);
		timeText = (TextView) findViewById(R.id.monitoring_details_time);

		chart = (LineChart) findViewById(R.id.monitoring_details_chart);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		infoLayout = (LinearLayout) findViewById(R.id.monitorInfoLayout);

		title.setOnClickListener(this);
		record.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		rotation.setOnClickListener(this);
		viewRecordButton.setOnClickListener(this);

		noDataText = getResources().getString(R.string.monitor_details_not_data);
	}

	private void readIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// This is the entity passed as a Serializable extra under "monitorEntity".
		monitorEntity = (MonitorEntity) bundle.getSerializable("monitorEntity");
		userId = bundle.getString("userid");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id, including -1 when nothing is checked, loads nothing.
		switch (checkedId) {
		case R.id.yearRadio:
			loadPeriod(Calendar.YEAR);
			break;
		case R.id.monthRadio:
			loadPeriod(Calendar.MONTH);
			break;
		case R.id.weekRadio:
			loadPeriod(Calendar.DATE);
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
		case R.id.monitoring_details_new_record:
			break;
		case R.id.monitoring_details_rotation:
			// Toggles between landscape and portrait. The change then reaches
			// onConfigurationChanged.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.monitoring_details_view_record:
			Intent intent = new Intent(this,
					Cl_HealthMonitorHistoryActivity.class);
			intent.putExtra("monitorEntity", monitorEntity);
			intent.putExtra("userid", userId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Only called when the activity handles the change itself, so the views survive. Landscape
	 * hides the header, info and button so the chart gets the screen, and then the period that
	 * the radio group shows is reloaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
			viewRecordButton.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			titleLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			viewRecordButton.setVisibility(View.VISIBLE);
		}
		// Clearing the guard lets updateSummary fill the text again after the reload.
		loaded = false;
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_activity_monitor_details);
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back returns to portrait and consumes the key instead of finishing the
		// activity.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
