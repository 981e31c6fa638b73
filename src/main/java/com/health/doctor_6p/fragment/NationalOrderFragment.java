/*
 * Loads the orders for one page of the ServerOrderActivity screen and shows them as plain text
 * lines. A query built from pageMark and the activity's filter fields goes out with the stored
 * token under infoType "660017". Gson parses the reply, which either fills the list or, when it is
 * empty or the request fails, reveals the no-data view.
 */
package com.health.doctor_6p.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.ServerOrderActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 全国订单. The other order pages differ only in pageMark; each load reads the screen's public filters.
 */
public class NationalOrderFragment extends Fragment {
	private ListView lv_order;
	private TextView tv_no_data;
	private AsyncHttpClient httpClient;

	/**
	 * Gson target for the reply. Only rows is read here, and each Row field becomes part of the
	 * displayed line.
	 */
	static class OrderList {
		String total;
		List<Row> rows;

		static class Row {
			String serviceDictName, name, docName, orderMoney, statusText, createTime;
		}
	}

	/**
	 * Value sent as pageMark. Subclasses return their own code and inherit everything else.
	 */
	String pageMark() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_list_fragment, container, false);
		lv_order = (ListView) view.findViewById(R.id.lv_order);
		tv_no_data = (TextView) view.findViewById(R.id.tv_order_no_data);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up filter changes made while this page was hidden.
		initData();
	}

	public void initData() {
		// The host must be ServerOrderActivity, because its fields supply the filters.
		ServerOrderActivity activity = (ServerOrderActivity) getActivity();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pageMark", pageMark());
			jsonObject.put("keyword", activity.keyword);
			jsonObject.put("statusText", activity.statusText);
			jsonObject.put("startDate", activity.startDate);
			jsonObject.put("endDate", activity.endDate);
			// Only page 1 with up to 100 rows is requested, and no later page is ever fetched.
			jsonObject.put("page", "1");
			jsonObject.put("rows", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("token", AbSharedUtil.getString(activity, Constant.token));
		params.put("infoType", "660017");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply can arrive after the fragment has left its activity. Returning here
				// avoids building an adapter with a null context.
				if (getActivity() == null) {
					return;
				}
				OrderList list = new Gson().fromJson(new String(responseBody), OrderList.class);
				List<String> items = new ArrayList<String>();
				if (list.rows != null) {
					for (OrderList.Row r : list.rows) {
						// Each row becomes two lines: service, patient and doctor names on the
						// first, then the amount with 元, the status, and createTime with its T
						// turned into a space.
						items.add(r.serviceDictName + "  " + r.name + " / " + r.docName + "\n" + r.orderMoney + "元  " + r.statusText + "  "
								+ r.createTime.replace("T", " "));
					}
				}
				lv_order.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
				tv_no_data.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					// Only the no-data view is shown, and any adapter set by an earlier load stays
					// in place.
					tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
