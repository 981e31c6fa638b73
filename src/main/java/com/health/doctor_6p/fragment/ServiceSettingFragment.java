/*
 * Builds the service-setting form and fills its kind spinner from the dictionary fetched with
 * infoType "660018". Position 0 of every spinner is a prompt, so kind position p maps to services
 * index p-1, while way and rule map straight to their arrays. If serverSet is assigned before the
 * dictionary arrives, showServerSet copies its values into the form once the kind adapter exists.
 * The getters read the current form for the host activity, and picking a kind passes
 * isSimpleService to the host's setTab2Disabled.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.SeverOrderSettingActivity;
import com.health.doctor_6p.bean.ServerSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务设置 tab: service kind (from the service dictionary), way, fee rule, money, duration, count, scope or address.
 */
public class ServiceSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	public boolean dialogShowing = false;
	/**
	 * The existing setting to show. It must be assigned before the dictionary reply arrives,
	 * because showServerSet runs only from that reply.
	 */
	public ServerSet serverSet;

	/**
	 * Index 0 of WAYS and RULES is the prompt, and the getters treat position 0 as nothing chosen,
	 * returning an empty string.
	 */
	private static final String[] WAYS = { "请选择服务方式", "在线", "电话", "门诊", "上门" };
	private static final String[] RULES = { "请选择收费规则", "次", "分钟", "月", "年" };
	/**
	 * Parallel to the kind spinner minus its prompt: spinner position p is services.get(p - 1).
	 */
	private List<SelectedService> services = new ArrayList<SelectedService>();
	private Spinner sp_kind, sp_way, sp_rule;
	private EditText et_money, et_duration, et_count, et_scope, et_address;

	/**
	 * One dictionary entry. A serviceReservation other than "1" makes isSimpleService true.
	 */
	public static class SelectedService {
		public String serviceName;
		public String serviceCode;
		public String serviceReservation;
		String serviceImgId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_setting_fragment, container, false);
		sp_kind = (Spinner) view.findViewById(R.id.sp_service_kind);
		sp_way = (Spinner) view.findViewById(R.id.sp_service_way);
		sp_rule = (Spinner) view.findViewById(R.id.sp_service_rule);
		et_money = (EditText) view.findViewById(R.id.et_service_money);
		et_duration = (EditText) view.findViewById(R.id.et_service_duration);
		et_count = (EditText) view.findViewById(R.id.et_service_count);
		et_scope = (EditText) view.findViewById(R.id.et_service_scope);
		et_address = (EditText) view.findViewById(R.id.et_service_address);
		sp_way.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, WAYS));
		sp_rule.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, RULES));
		sp_kind.setOnItemSelectedListener(this);
		loadServices();
		return view;
	}

	private void loadServices() {
		RequestParams params = new RequestParams();
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "660018");
		params.put("jsonValue", "{}");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				List<String> names = new ArrayList<String>();
				// The prompt takes position 0, which creates the one-position offset used by
				// getSelectedService and showServerSet.
				names.add("请选择服务");
				try {
					JSONArray rows = new JSONObject(new String(responseBody)).getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						SelectedService s = new SelectedService();
						s.serviceCode = rows.getJSONObject(i).getString("serviceDictCode");
						s.serviceName = rows.getJSONObject(i).getString("serviceDictName");
						s.serviceReservation = rows.getJSONObject(i).getString("serviceReservation");
						s.serviceImgId = rows.getJSONObject(i).getString("serviceImgId");
						// An entry is added to services and to names together, only after all four
						// fields parse. A JSONException midway therefore leaves both lists aligned
						// with the rows read so far.
						services.add(s);
						names.add(s.serviceName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sp_kind.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names));
				// The kind adapter must exist before setSelection can pick the stored kind, which
				// is why this call runs here.
				if (serverSet != null) {
					showServerSet();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showServerSet() {
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).serviceCode.equals(serverSet.getServiceDicCode())) {
				// Offset by one for the prompt: a match at services index 2 selects spinner
				// position 3.
				sp_kind.setSelection(i + 1);
			}
		}
		for (int i = 1; i < WAYS.length; i++) {
			// Way is stored as its position number, so a stored "3" selects WAYS[3], 门诊.
			if (String.valueOf(i).equals(serverSet.getServiceWay())) {
				sp_way.setSelection(i);
			}
		}
		for (int i = 1; i < RULES.length; i++) {
			// Rule is stored as its text, so the match compares RULES entries rather than
			// positions.
			if (RULES[i].equals(serverSet.getServiceRule())) {
				sp_rule.setSelection(i);
			}
		}
		et_money.setText(serverSet.getServiceMoney());
		et_duration.setText(serverSet.getServiceTime());
		et_count.setText(serverSet.getServiceNum());
		et_scope.setText(serverSet.getServiceScopeStr());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the prompt, which has no service to check.
		if (position > 0) {
			((SeverOrderSettingActivity) getActivity()).setTab2Disabled(isSimpleService());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public SelectedService getSelectedService() {
		int position = sp_kind == null ? 0 : sp_kind.getSelectedItemPosition();
		// Returns null while the prompt is selected or before the view exists.
		return position > 0 ? services.get(position - 1) : null;
	}

	public boolean isSimpleService() {
		// Dereferences getSelectedService, so a kind must be selected before this is called.
		return !"1".equals(getSelectedService().serviceReservation);
	}

	public String getServiceId() {
		// Empty for a new service; otherwise the id of the setting being edited.
		return serverSet == null ? "" : serverSet.getServiceId();
	}

	public String getServiceImgId() {
		return getSelectedService().serviceImgId;
	}

	public String getServiceWay() {
		// Sent as the position number, so 电话 at position 2 gives "2".
		return sp_way.getSelectedItemPosition() > 0 ? String.valueOf(sp_way.getSelectedItemPosition()) : "";
	}

	public String getServiceWayText() {
		return sp_way.getSelectedItemPosition() > 0 ? WAYS[sp_way.getSelectedItemPosition()] : "";
	}

	public String getServiceRule() {
		return sp_rule.getSelectedItemPosition() > 0 ? RULES[sp_rule.getSelectedItemPosition()] : "";
	}

	public String getServiceMoney() {
		return et_money.getText().toString().trim();
	}

	public String getServiceDuration() {
		return et_duration.getText().toString().trim();
	}

	public String getServiceCount() {
		return et_count.getText().toString().trim();
	}

	public String getServiceScope() {
		return et_scope.getText().toString().trim();
	}

	public String getServiceAddress() {
		return et_address.getText().toString().trim();
	}

	public String getServiceRange() {
		// Joined without a separator, so scope "A" and address "B" give "AB".
		return getServiceScope() + getServiceAddress();
	}

	public boolean hasServiceScope() {
		return getServiceScope().length() > 0;
	}
}
