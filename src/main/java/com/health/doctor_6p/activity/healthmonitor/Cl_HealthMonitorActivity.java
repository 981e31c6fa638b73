/*
 * Shows a list of health measurement items, one per entry in a title string array, and fills each
 * item with its latest values. loadMonitorItems builds the items and, when online, sends one
 * request per item through requestMonitorData; when offline, it reads each item's last saved
 * series from preferences instead. parseMonitorData takes one response body and the item's
 * position, fills that item's time and value series and chart maximum, saves the series as
 * comma-joined text, and counts the response. When the count equals the number of items, it pushes
 * the list to the adapter, closes the pull-to-refresh header and removes the loading dialog. The
 * items list, the two counters and the shared series arrays are reset on every full load.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.util.PreferenceUtils;
import com.health.doctor_6p.util.DateUtils;
import com.health.doctor_6p.activity.healthmonitor.adapter.MonitorListAdapter;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;
import com.health.doctor_6p.view.healthmonitor.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.utils.LoadingUtil;

public class Cl_HealthMonitorActivity extends FragmentActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private String[] monitorTitles;
	private List<MonitorEntity> items;
	private ListView listView;
	private String[] xValues, yValues, y2Values;
	/**
	 * loadMonitorItems reads this by item position, so it needs at least as many entries as the
	 * title and unit arrays; it holds 15, one for each code position 0 to 14.
	 */
	private String[] colors = { "#72adec", "#1ebfc5", "#1ec5a1", "#ff8f4b",
			"#ff664b", "#ffc571", "#cceb52",

			"#58d943", "#72adec", "#1ebfc5", "#1ec5a1", "#ff8f4b", "#ff664b",
			"#ffc571", "#cceb52", };

	private String[] units = null;
	private final int requestCodeLogin = 10;
	final int requestCodeDetail = 11;
	private float maxValue = 0;
	private final int requestCodeItems = 1;
	private PullToRefreshView refreshView;
	/**
	 * Compared with totalCount in parseMonitorData to tell when every item requested in this load
	 * has answered.
	 */
	private int responseCount = 0;
	private Handler handler = new Handler(new MonitorHandlerCallback(this));
	String userId;
	// item whose response carries a second value series
	private int pendingIndex = -1;
	MonitorListAdapter adapter;
	/**
	 * index and lastCode are read by onActivityResult to re-request a single item after the detail
	 * screen returns.
	 */
	int index = 0;
	String lastCode = "";
	private boolean needRefresh = false;
	private int totalCount = 0;
	private boolean refreshing = false;

	/**
	 * Maps a list position from 0 to 14 to the request code sent for that item; any other position
	 * gives an empty string. Position 6 carries two codes joined by a comma, and that item gets a
	 * second value series.
	 */
	private String getMonitorCode(int index) {
		String code = "";
		switch (index) {
		case 0:
			code = "10003";
			break;
		case 1:
			code = "10004";
			break;
		case 2:
			code = "10010";
			break;
		case 3:
			code = "10013";
			break;
		case 4:
			code = "10244";
			break;
		case 5:
			code = "10002";
			break;
		case 6:
			code = "10018,10023";
			break;
		case 7:
			code = "10144";
			break;
		case 8:
			code = "10147";
			break;
		case 9:
			code = "10148";
			break;
		case 10:
			code = "10149";
			break;
		case 11:
			code = "10151";
			break;
		case 12:
			code = "10769";
			break;
		case 13:
			code = "10767";
			break;
		case 14:
			code = "10766";
			break;
		}
		return code;
	}

	/**
	 * Reads back the comma-joined series that parseMonitorData saved under keys ending in the item
	 * position. Only position 6 also reads a second series.
	 */
	private void loadCachedValues(MonitorEntity entity, int index) {
		xValues = PreferenceUtils.getString(this, "monitor_x_" + index, "")
				.split(",");
		entity.setXValues(xValues);
		yValues = PreferenceUtils.getString(this, "monitor_y1_" + index, "")
				.split(",");
		entity.setYValues(yValues);

		if (index == 6) {
			y2Values = PreferenceUtils.getString(this, "monitor_y2_" + index, "")
					.split(",");
			entity.setY2Values(y2Values);
		}
	}

	/**
	 * Each measurement in the "wtMonitorMap" array adds a formatted time and a value, and each is
	 * also appended to a string with a leading comma. For the values 120 and 80, yValueStr becomes
	 * ",120,80" and "120,80" is saved. The maximum is the largest value, raised to at least 50:
	 * values 30 and 42 give 50, and 120 gives 120.
	 */
	void parseMonitorData(String result, int index) {
		if (result != null && !result.equals("")) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("wtMonitorMap");
				xValues = new String[array.length()];
				yValues = new String[xValues.length];
				maxValue = 0;
				String xValueStr = "";
				String yValueStr = "";
				String yValue2Str = "";
				boolean second = false;
				// The "valueNumber1" series is read only for the item that requestMonitorData
				// marked in pendingIndex.
				if (index == pendingIndex) {
					second = true;
					y2Values = new String[xValues.length];
				}
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					String time = DateUtils.formatMeasureTime(obj
							.getString("measureTime"));
					String value = obj.getString("valueNumber");
					if (second) {
						String value2 = obj.getString("valueNumber1");
						y2Values[i] = value2;
						yValue2Str += "," + value2;
					}
					xValues[i] = time;
					yValues[i] = value;
					xValueStr += "," + time;
					yValueStr += "," + value;

					// A value that is not numeric throws here. The catch below logs it, and the
					// item keeps the arrays it had before.
					double d = Double.parseDouble(value);
					if (d > maxValue) {
						maxValue = Float.parseFloat(value);
					}
				}
				if (maxValue < 50) {
					maxValue = 50;
				}
				items.get(index).setMaxValue(maxValue);

				items.get(index).setYValues(yValues);
				items.get(index).setXValues(xValues);

				if (second) {
					items.get(index).setY2Values(y2Values);
				}
				// A length above 1 means at least one measurement was read. An empty array leaves
				// the saved cache untouched.
				if (xValueStr.length() > 1) {
					PreferenceUtils.putString(this, "monitor_x_" + index, xValueStr
							.substring(1, xValueStr.length()));
				}
				if (yValueStr.length() > 1) {
					PreferenceUtils.putString(this, "monitor_y1_" + index, yValueStr
							.substring(1, yValueStr.length()));
				}
				if (second && yValue2Str.length() > 1) {
					PreferenceUtils.putString(this, "monitor_y2_" + index, yValue2Str
							.substring(1, yValue2Str.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A single re-request from onActivityResult arrives after responseCount has already
		// reached totalCount, so the equality check below no longer fires. This flag pushes the
		// list once for that response.
		if (needRefresh) {
			needRefresh = false;
			adapter.setData(items);
		}
		// Every call is counted, including empty or failed responses, so one bad item does not
		// keep the dialog open.
		responseCount += 1;
		if (totalCount == responseCount) {
			adapter.setData(items);
			refreshing = false;
			if (refreshView != null) {
				refreshView.onHeaderRefreshComplete();
			}
			AbDialogUtil.removeDialog(this);
		}
	}

	/**
	 * Page size defaults to 7 and period type to "1". Three codes pick other period types, and the
	 * two-code item asks for 14 entries and records its position in pendingIndex. The response
	 * returns through the handler with requestCodeItems and the item position.
	 */
	private void requestMonitorData(String code, int index) {
		int pageSize = 7;
		String periodType = "1";
		if (code.equals("10013")) {
			periodType = "2";
		} else if (code.equals("10769")) {
			periodType = "3";
		} else if (code.equals("10244")) {
			periodType = "5";
		} else if (code.equals("10018,10023")) {
			pendingIndex = index;
			pageSize = 14;
		}
		ApiClient.getInstance().loadMonitorValues(this, "1", pageSize + "", periodType,
				code, null, null, userId, handler, requestCodeItems, index);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.health_monitoring_list);
		monitorTitles = getResources().getStringArray(R.array.health_monitor_arr);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		units = getResources().getStringArray(R.array.monitor_units);
	}

	private void initAdapter() {
		adapter = new MonitorListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MonitorItemClickListener(this));
	}

	private void loadMonitorItems() {

		boolean connected = NetworkUtils.isNetworkAvailable(this);
		// While a pull refresh is running, the header already shows progress, so the loading panel
		// is skipped.
		if (!refreshing) {
			if (connected) {
				AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.app_connection_failed),
						Toast.LENGTH_SHORT).show();
			}
		}

		items = new ArrayList<MonitorEntity>();
		totalCount = 0;
		responseCount = 0;
		int index = 0;
		for (int i = 0; i < monitorTitles.length; i++) {
			MonitorEntity entity = new MonitorEntity();
			entity.setName(monitorTitles[i]);

			// Looks up the icon by the name "monitor_project" plus a 1-based position. A missing
			// image gives an id of 0.
			int resourceId = getResources().getIdentifier(
					"monitor_project" + (i + 1), "mipmap", getPackageName());
			entity.setImageResId(resourceId);
			entity.setColor(colors[i]);
			entity.setUnit(units[i]);
			String code = getMonitorCode(i);
			entity.setCode(code);

			entity.setMaxValue(50);
			// Only the request is widened to two codes; the entity keeps the single code for later
			// comparisons.
			if (code.equals("10767")) {
				code = "10767,10768";
			}
			if (connected) {
				requestMonitorData(code, index);
			} else {
				loadCachedValues(entity, i);
			}
			index++;
			totalCount++;
			items.add(entity);
		}
		// With no items, no response will arrive to remove the dialog, so it is removed here.
		if (items.size() == 0) {
			AbDialogUtil.removeDialog(this);
		}
		adapter.setData(items);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login reloads every item; returning from the detail screen re-requests only
		// the item at index.
		if (requestCodeLogin == requestCode && resultCode == RESULT_OK) {
			loadMonitorItems();
		} else if (requestCodeDetail == requestCode) {
			needRefresh = true;
			if (lastCode.equals("10767")) {
				lastCode = "10767,10768";
			}
			requestMonitorData(lastCode, index);
		}
	}

	public void onBackClick(View view) {
		int id = view.getId();
		if (id == R.id.monitoring_details_back) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_activity_health_monitor);
		userId = getIntent().getStringExtra("userid");
		initViews();
		initAdapter();
		loadMonitorItems();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Offline, no response will close the header, so it is completed at once.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
			view.onHeaderRefreshComplete();
		} else {
			// Cleared in parseMonitorData once every response has been counted.
			refreshing = true;
			loadMonitorItems();
		}
	}

}
