/*
 * Keeps a list of ServiceDateBean entries and shows it as text lines under three input fields. The
 * add button checks the date, enforces the cap, appends a new bean and clears the inputs. A long
 * press removes the pressed row. Both actions then rebuild the list view, and the host activity
 * reads the result through getServiceDates.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.SeverOrderSettingActivity;
import com.health.doctor_6p.bean.ServiceDateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务时间 tab: up to 15 bookable dates with time slots and people limits; a long press removes one.
 * For a stored service it edits the screen's own list.
 */
public class ServiceTimeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private List<ServiceDateBean> serviceDates = new ArrayList<ServiceDateBean>();
	private EditText et_date, et_time, et_limit;
	private ListView lv_date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_time_fragment, container, false);
		SeverOrderSettingActivity activity = (SeverOrderSettingActivity) getActivity();
		if (activity.getSeverListRow() != null) {
			serviceDates = activity.getServiceDates();
		}
		et_date = (EditText) view.findViewById(R.id.et_service_date);
		et_time = (EditText) view.findViewById(R.id.et_service_time);
		et_limit = (EditText) view.findViewById(R.id.et_service_limit);
		lv_date = (ListView) view.findViewById(R.id.lv_service_date);
		lv_date.setOnItemLongClickListener(this);
		view.findViewById(R.id.btn_service_date_add).setOnClickListener(this);
		showDates();
		return view;
	}

	@Override
	public void onClick(View v) {
		String date = et_date.getText().toString().trim();
		// Only the date is required. An empty time or limit is accepted, and an empty limit
		// becomes the -1 questTag in ServiceDateBean.
		if (date.length() == 0) {
			Toast.makeText(getActivity(), "请输入日期", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked before adding, so the list tops out at exactly 15 entries.
		if (serviceDates.size() >= 15) {
			Toast.makeText(getActivity(), "最多设置15个预约时间", Toast.LENGTH_SHORT).show();
			return;
		}
		serviceDates.add(new ServiceDateBean(date, et_time.getText().toString().trim(), et_limit.getText().toString().trim()));
		et_date.setText("");
		et_time.setText("");
		et_limit.setText("");
		showDates();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions match list indexes because showDates builds its items in list order.
		serviceDates.remove(position);
		showDates();
		// Returning true consumes the long press so that it is not also treated as a click.
		return true;
	}

	private void showDates() {
		List<String> items = new ArrayList<String>();
		for (ServiceDateBean d : serviceDates) {
			// An empty limit shows 不限人数; otherwise the number is shown with 人, so a limit of "5"
			// shows 5人.
			items.add(d.getServiceDate() + "  " + d.getTimeScope() + "  " + (d.getLimitStr().length() > 0 ? d.getLimitStr() + "人" : "不限人数"));
		}
		// A fresh adapter is built on every change instead of notifying the old one.
		lv_date.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
	}

	public List<ServiceDateBean> getServiceDates() {
		return serviceDates;
	}
}
