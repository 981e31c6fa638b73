/*
 * Lists a client's records of one type and opens the matching screen when a row is tapped.
 * onCreateView requests the list through ApiClient. The reply arrives on handler, and showRecords
 * turns it into a title and detail string for each row. Type 4 rows are prescriptions parsed one
 * by one; other types are Wenjuanbean rows kept in records so a tap can build its intent. The
 * chosen screen is started for result with code 100 plus the type, and a matching result reloads
 * the list. Subclasses fix the type by overriding recordType.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.WatchBaoGaoActivity;
import com.health.doctor_6p.activity.healthwenjuan.Jq_Health_Medicine_QuestionnaireActivity;
import com.health.doctor_6p.activity.healthwenjuan.Ly_Health_Slow_Question;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_A_QuestionActivity;
import com.health.doctor_6p.activity.healthwenjuan.Whn_Health_Pstri_QuestionActivity;
import com.health.doctor_6p.activity.healthwenjuan.bean.Cl_HealthRecipeBean;
import com.health.doctor_6p.activity.healthwenjuan.bean.Wenjuanbean;
import com.health.doctor_6p.util.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户的问卷、档案或处方记录列表（类型取自列表界面的 type）
 */
public class ArchiveFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView emptyView;
	/**
	 * Raw rows, kept in the same order as items, for types other than 4. For type 4 the list stays
	 * empty, so taps on those rows do nothing.
	 */
	private List<Wenjuanbean.Rows> records = new ArrayList<Wenjuanbean.Rows>();
	/**
	 * Each entry is {title, detail} for one list row.
	 */
	private List<String[]> items = new ArrayList<String[]>();

	/**
	 * convertView is reused when available, and both texts are set again on every call.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.wenjuan_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_wenjuan_name)).setText(items.get(position)[0]);
			((TextView) convertView.findViewById(R.id.tv_wenjuan_info)).setText(items.get(position)[1]);
			return convertView;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment has left its activity, when getActivity would
			// be null; isAdded drops those replies.
			if (isAdded()) {
				showRecords((String) msg.obj);
			}
		}
	};

	/**
	 * Uses the hosting activity's "type" extra, which is "0" when absent; subclasses return a
	 * fixed value instead.
	 */
	String recordType() {
		return "" + getActivity().getIntent().getIntExtra("type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wenjuan_list_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.lv_wenjuan);
		emptyView = (TextView) view.findViewById(R.id.tv_wenjuan_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadRecords();
		return view;
	}

	/**
	 * Each call fetches the whole list again, and showRecords clears both lists before refilling
	 * them.
	 */
	private void loadRecords() {
		ApiClient.getInstance().requestRecordList("1", "50", recordType(), getActivity().getIntent().getStringExtra("userid"),
				getActivity(), handler, 1);
	}

	private void showRecords(String result) {
		// A reply that contains a "state" key counts as a failure, like a null reply; the rows
		// already on screen stay as they are.
		if (result == null || result.contains("\"state\"")) {
			Toast.makeText(getActivity(), R.string.app_connection_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		items.clear();
		records.clear();
		Gson gson = new Gson();
		try {
			// Prescriptions are parsed row by row, and the release time is shown with "T" replaced
			// by a space.
			if (recordType().equals("4")) {
				JSONArray rows = new JSONObject(result).getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					Cl_HealthRecipeBean recipe = gson.fromJson(rows.getJSONObject(i).toString(), Cl_HealthRecipeBean.class);
					items.add(new String[] { recipe.getPrescName(), recipe.getDocName() + "  " + recipe.getReleaseTime().replace("T", " ")
							+ "  " + recipe.getPrescState() });
				}
			} else {
				records.addAll(gson.fromJson(result, Wenjuanbean.class).rows);
				for (Wenjuanbean.Rows row : records) {
					StringBuilder info = new StringBuilder(row.getCreateTime().replace("T", " "));
					// Flag "1" reads as completed; any other value, including null, reads as not
					// completed.
					info.append("1".equals(row.getFlag()) ? "  已完成" : "  未完成");
					// Up to three name/value pairs are added, each on a new line, skipping empty
					// names; e.g. name0 "score" with value0 "12" adds a line "score：12".
					String[] names = { row.getName0(), row.getName1(), row.getName2() };
					String[] values = { row.getValue0(), row.getValue1(), row.getValue2() };
					for (int i = 0; i < names.length; i++) {
						if (names[i] != null && names[i].length() > 0) {
							info.append("\n").append(names[i]).append("：").append(values[i]);
						}
					}
					items.add(new String[] { row.getEaName(), info.toString() });
				}
			}
		} catch (Exception e) {
			// Rows built before a parse failure stay in items, and the list below is still
			// refreshed.
			e.printStackTrace();
		}
		// The empty-state text shows only when no row could be built.
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stops taps on type 4 rows, because records is empty for that type.
		if (position >= records.size()) {
			return;
		}
		Wenjuanbean.Rows row = records.get(position);
		Intent source = getActivity().getIntent();
		String type = recordType();
		Intent intent = new Intent();
		// Type 1 opens a web report page with a plain startActivity, so coming back does not
		// reload the list.
		if (type.equals("1")) {
			intent.setClass(getActivity(), WatchBaoGaoActivity.class);
			intent.putExtra("url", Host.WEB_URL + "?userId=" + row.getUserId() + "&userdataId=" + row.getUserdataId()
					+ "&forward=&typeData=" + row.getTypeData() + "&flagInfo=1");
			startActivity(intent);
			return;
		} else if (type.equals("0")) {
			intent.setClass(getActivity(), Ly_Health_Slow_Question.class);
			intent.putExtra("id", row.getHealthId());
			intent.putExtra("userId", source.getStringExtra("userid"));
			intent.putExtra("userinfoId", source.getStringExtra("userinfoId"));
			intent.putExtra("gender", source.getStringExtra("gender"));
		} else {
			// Type 3 uses the TCM id. Type 5 goes to the A-type screen and every other type goes
			// to the PSTRI screen, both with the pressure id.
			if (type.equals("3")) {
				intent.setClass(getActivity(), Jq_Health_Medicine_QuestionnaireActivity.class);
				intent.putExtra("id", row.getTcmId());
			} else {
				intent.setClass(getActivity(), type.equals("5") ? Whn_Health_A_QuestionActivity.class
						: Whn_Health_Pstri_QuestionActivity.class);
				intent.putExtra("id", row.getPressureId());
			}
			intent.putExtra("userid", source.getStringExtra("userid"));
			intent.putExtra("userCode", source.getStringExtra("userCode"));
		}
		intent.putExtra("flag", row.getFlag());
		intent.putExtra("eaId", source.getStringExtra("eaId"));
		// Request code is 100 plus the type, e.g. 106 for type 6. The screen is started from the
		// hosting activity, so the result reaches that activity first; this code is what
		// onActivityResult below checks.
		getActivity().startActivityForResult(intent, 100 + Integer.parseInt(type));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for this fragment's own code, so list fragments of other types ignore each
		// other's results.
		if (requestCode == 100 + Integer.parseInt(recordType())) {
			loadRecords();
		}
	}
}
