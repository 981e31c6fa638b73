/*
 * Shows a paged history of records for one measurement item, with pull-down to reload and pull-up
 * for the next page. onCreate reads the entity and user id from the intent and picks the period
 * type and the widened code. It then requests the first page, and each refresh requests again
 * through the same handler with request code 1. pageIndex and pageSize are fields, so every
 * request shares them. The records list given to the adapter is the same list the activity holds.
 */
package com.health.doctor_6p.activity.healthmonitor;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.doctor_6p.R;

import com.health.doctor_6p.util.api.ApiClient;
import com.health.doctor_6p.util.NetworkUtils;
import com.health.doctor_6p.activity.healthmonitor.adapter.HistoryAdapter;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorEntity;
import com.health.doctor_6p.activity.healthmonitor.entity.MonitorRecord;
import com.health.doctor_6p.view.healthmonitor.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.utils.LoadingUtil;

public class Cl_HealthMonitorHistoryActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	private TextView titleText;
	HistoryAdapter adapter;
	PullToRefreshView refreshView;
	MonitorEntity monitorEntity;
	final int firstPage = 1;
	List<MonitorRecord> records = new ArrayList<MonitorRecord>();
	/**
	 * Starts at firstPage; header refresh resets it and footer refresh adds one.
	 */
	int pageIndex = firstPage;
	private int pageSize = 20;
	private String periodType = "1";
	private String userId;
	private Handler handler = new Handler(new HistoryHandlerCallback(this));

	private void initViews() {
		LinearLayout title = (LinearLayout) findViewById(R.id.monitoring_details_back);
		LinearLayout record = (LinearLayout) findViewById(R.id.monitoring_details_new_record);
		listView = (ListView) findViewById(R.id.historyListView);
		titleText = (TextView) findViewById(R.id.monitor_title);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		title.setOnClickListener(this);
		record.setOnClickListener(this);
	}

	private void initAdapter() {
		adapter = new HistoryAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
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
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_activity_monitor_history);
		initViews();
		userId = getIntent().getStringExtra("userid");
		monitorEntity = (MonitorEntity) getIntent().getSerializableExtra(
				"monitorEntity");
		// These are the same code-to-period-type choices as the list and detail screens; any other
		// code keeps "1".
		if (monitorEntity.getCode().equals("10013")) {
			periodType = "2";
		} else if (monitorEntity.getCode().equals("10769")) {
			periodType = "3";
		} else if (monitorEntity.getCode().equals("10244")) {
			periodType = "5";
		}
		if (!AbStrUtil.isEmpty(monitorEntity.getName())) {
			titleText.setText(monitorEntity.getName());
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			String code = monitorEntity.getCode();
			// The 10767 and 10018,10023 items double the page size to 40. Because pageSize is a field, later header
			// and footer pages keep the doubled size.
			if (code.equals("10767")) {
				code = "10767,10768";
				pageSize = pageSize * 2;
			} else if (code.equals("10004")) {
				code = "10004,10001,10003";
			} else if (code.equals("10018,10023")) {
				pageSize = pageSize * 2;
			}
			// The first page uses pageIndex 1 and a page size of 20, or 40 for the doubled items.
			ApiClient.getInstance().loadMonitorHistory(this, "" + pageIndex,
					"" + pageSize, periodType, code, userId, handler,
					1);
		} else {
			Toast.makeText(this,getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
		}
		// The adapter is attached even offline, so the list always has one.
		initAdapter();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
			view.onHeaderRefreshComplete();
		} else {
			// Only the code is widened here. pageSize keeps whatever value onCreate gave it.
			String code = monitorEntity.getCode();
			if (code.equals("10767")) {
				code = "10767,10768";
			} else if (code.equals("10004")) {
				code = "10004,10001,10003";
			}
			// Moves to the next page before the request, for example from 1 to 2.
			pageIndex += 1;
			ApiClient.getInstance().loadMonitorHistory(this, "" + pageIndex,
					"" + pageSize, periodType, code, userId, handler,
					1);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getString(R.string.app_connection_failed),
					Toast.LENGTH_SHORT).show();
			view.onHeaderRefreshComplete();
		} else {
			String code = monitorEntity.getCode();
			if (code.equals("10767")) {
				code = "10767,10768";
			} else if (code.equals("10004")) {
				code = "10004,10001,10003";
			}
			// A header refresh asks for page 1 again with the same page size.
			pageIndex = firstPage;
			ApiClient.getInstance().loadMonitorHistory(this, "" + pageIndex,
					"" + pageSize, periodType, code, userId, handler,
					1);
		}
	}

}
