/*
 * Loads the doctor profile passed in the intent into an editable form and posts the edited profile
 * back to the server. Region names come from three chained POST requests: province, then city,
 * then area, each starting the next from its success handler. The three result lists and the
 * picked ids pId, cID and aID are shared by the loaders, the picker dialogs and saveData. The
 * region and birthday pickers open only after all three lists have loaded. When opened from the
 * home screen (fromIndex), back is blocked and a successful save closes the screen.
 */
package com.health.doctor_6p.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ab.fragment.AbSampleDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.CityBean;
import com.health.doctor_6p.bean.UserDecBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.AbStringWheelAdapter;
import com.health.doctor_6p.view.AbWheelUtil;
import com.health.doctor_6p.view.AbWheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生基本资料
 */
public class DoctorDataActivity extends BaseActivity {
	/**
	 * Read from the "userDecBean" extra. When it is absent, onCreate returns before creating the
	 * HTTP client or the views, so every later method relies on it being non-null.
	 */
	private UserDecBean userDecBean = null;

	// 基本资料输入框
	private EditText et_email, et_gongzuodanwei, et_nicheng, et_real_name,
			et_address, et_youbian, et_phone_number;

	/**
	 * et_birthday is a TextView despite its prefix, so tapping it opens the date wheel instead of
	 * a keyboard.
	 */
	private TextView et_birthday, tv_sex, tv_province, tv_city, tv_area;

	private LinearLayout ll_province, ll_city, ll_area;

	private ToggleButton tb_sex; // 性别选择的开关

	private Button btn_save_change; // 修改信息的button

	/**
	 * Holds "1" or "2" and is written only by the toggle listener. If that listener never fires,
	 * saveData sends no gender.
	 */
	private String sex; // 选择的性别

	private Gson gson;

	private AsyncHttpClient httpClient;

	/**
	 * Unboxed directly in onBackPressed and saveData. onCreate always sets it from the extra,
	 * defaulting to false, before any early return.
	 */
	private Boolean fromIndex; // 是否从首页进入


	private DatePicker dp_birthday;

	/**
	 * time_picker is inflated once in onCreate; the two button views are looked up only inside
	 * showDatePicker.
	 */
	private View time_picker, tv_time_picker_queding, tv_time_picker_quxiao;

	/**
	 * A "yyyy-MM-dd" string built by showDatePicker's listener and copied into et_birthday by its
	 * confirm button.
	 */
	private String time; // 生日

	private final String PROVINCE = "province", CITY = "city",
			AREA = "area";
	/**
	 * Region ids sent by saveData. Each stays null until the user picks a region in a dialog.
	 */
	private String pId, cID, aID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setMidText("基本资料");
		setRightBtnImage(R.drawable.baocun_icon);
		setMidContentView(R.layout.doctor_data_activity);
		// Inflated once so that every showDatePicker call reuses the same view.
		time_picker = View.inflate(this, R.layout.time_picker, null);
		userDecBean = (UserDecBean) getIntent().getSerializableExtra(
				"userDecBean");
		fromIndex = getIntent().getBooleanExtra("fromIndex", false);
		if (fromIndex == true) {
			// 首页主过来的，不显示返回键
			setLeftBtnImage(0);
		}
		if (userDecBean == null) {
			return;
		} else {
			httpClient = new AsyncHttpClient();
			// The 30000 ms timeout applies to every request made by this screen: the three region
			// loads and the save.
			httpClient.setTimeout(30000);
			initView();
			// Parent id "0" starts the chain at the province level. needFor true makes each level
			// look for the saved provinceId, cityId and areaId.
			initProvinceData("0", true);
		}
	}

	/**
	 * 不能直接返回
	 */
	public void onBackPressed() {
		if (fromIndex) {
			// 首页过来的，必须先完善资料
			Toast.makeText(this, "请完善您的资料后再进行其他操作",
					Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Each list is null until its request succeeds. A new province pick nulls cityList and
	 * areaList, so onClick refuses to open any picker until the reload chain completes.
	 */
	List<CityBean.DictAreaCacheList> provinceList = null,
			cityList = null, areaList = null;
	/**
	 * Reused buffer of display names for the wheel; showCityPicker clears it before each fill.
	 */
	List<String> cityList_1 = new ArrayList<String>();

	/**
	 * 用来展示省的数据
	 */
	private void initProvinceData(String id, final boolean needFor) {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nodeParent", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		// The three region requests share this infoType and differ only in the nodeParent sent in
		// jsonValue.
		params.put("infoType", "111114");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the body with the platform default charset, then maps it into CityBean
				// with a fresh Gson.
				String result = new String(responseBody);
				gson = new Gson();
				CityBean cityBean = gson.fromJson(result, CityBean.class);
				provinceList = cityBean.dictAreaCacheList;
				// With a saved provinceId, only the matching province continues the chain. If none
				// matches, the city and area lists stay null and the pickers never open.
				if (!TextUtils.isEmpty(userDecBean.provinceId)) {
					for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList) {
						if (userDecBean.provinceId.equals(areaCache.nodeId)) {
							tv_province.setText(areaCache.nodeName);
							initCityData(userDecBean.provinceId, needFor);
							break;
						}
					}
				} else {
					// Without a saved province, the first entry is shown and the chain continues
					// with needFor false. pId is still null here, so cID and aID stay null as well
					// and these defaults are not saved.
					tv_province.setText(cityBean.dictAreaCacheList.get(0).nodeName);
					initCityData(cityBean.dictAreaCacheList.get(0).nodeId, false);
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failures are reported only in debug builds, and the chain stops at this level.
				if (Constant.isDebug) {
					Toast.makeText(DoctorDataActivity.this,
							statusCode + "", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 用来展示市的数据
	 */
	private void initCityData(String id, final boolean needFor) {
		// The loading panel appears only on a user-driven reload. It is removed by initAreaData's
		// success and failure handlers, which run at the end of the chain, or by a failed city request.
		if (!needFor) {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nodeParent", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111114");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				gson = new Gson();
				CityBean cityBean = gson.fromJson(result, CityBean.class);
				// Stored before the branch, so the city picker has data even when no saved city
				// matches.
				cityList = cityBean.dictAreaCacheList;
				if (needFor) {
					// 需要for循环，设置值
					for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList) {
						// needFor path: only the city whose id equals the saved cityId is shown
						// and continues to the area load.
						if (userDecBean.cityId.equals(areaCache.nodeId)) {
							tv_city.setText(areaCache.nodeName);
							initAreaData(userDecBean.cityId, true);
							break;
						}
					}
				} else {
					// The first city is shown. cID is recorded only when the user has picked a
					// province (pId set), so a picked province also saves its first city, and
					// through initAreaData its first area.
					tv_city.setText(cityBean.dictAreaCacheList.get(0).nodeName);
					if (pId != null) {
						cID = cityBean.dictAreaCacheList.get(0).nodeId;
					}
					initAreaData(cityBean.dictAreaCacheList.get(0).nodeId, false);
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Removes the loading panel shown above, since the area request that would
				// normally remove it is never made.
				AbDialogUtil.removeDialog(DoctorDataActivity.this);
			}
		});

	}

	/**
	 * 用来展示区的数据
	 */
	private void initAreaData(String id, final boolean needFor) {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nodeParent", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111114");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Runs even when initCityData showed no panel (the needFor path), so removal must
				// tolerate having nothing to remove.
				AbDialogUtil.removeDialog(DoctorDataActivity.this);
				String result = new String(responseBody);
				gson = new Gson();
				CityBean cityBean = gson.fromJson(result, CityBean.class);
				areaList = cityBean.dictAreaCacheList;
				if (needFor) {
					// 需要for循环，设置值
					for (CityBean.DictAreaCacheList areaCache : cityBean.dictAreaCacheList) {
						// Matches the saved areaId. If nothing matches, the placeholder "区" stays
						// visible.
						if (userDecBean.areaId.equals(areaCache.nodeId)) {
							tv_area.setText(areaCache.nodeName);
							break;
						}
					}
				} else {
					// As with the city, aID takes the first area only when a city id has already
					// been recorded.
					tv_area.setText(cityBean.dictAreaCacheList.get(0).nodeName);
					if (cID != null) {
						aID = cityBean.dictAreaCacheList.get(0).nodeId;
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(DoctorDataActivity.this);
			}
		});

	}

	private View dialogView;
	private View timeChose, cityChose;

	/**
	 * 初始化view
	 */
	private void initView() {
		// timeChose holds the three date wheels and cityChose the single region wheel. Both are
		// inflated once and reused by every dialog.
		timeChose = View.inflate(this, R.layout.choose_three, null);
		cityChose = View.inflate(this, R.layout.choose_one, null);

		et_real_name = (EditText) view.findViewById(R.id.et_real_name);
		et_real_name.setText(userDecBean.name);

		et_nicheng = (EditText) view.findViewById(R.id.et_nicheng);
		et_nicheng.setText(userDecBean.userName);

		et_phone_number = (EditText) view.findViewById(R.id.et_phone_number);
		et_phone_number.setText(userDecBean.mobile);
		// 设置手机号码
		if (!TextUtils.isEmpty(userDecBean.identifyMobile)) {
			// 不能编辑
			et_phone_number.setTextColor(getResources().getColor(
					R.color.gray_light));
			et_phone_number.setEnabled(false);
		}

		EditText et_user_code = (EditText) view.findViewById(R.id.et_user_code);
		// The user code is shown read-only and is not part of the saved request.
		et_user_code.setEnabled(false);
		et_user_code.setText(userDecBean.userCode);

		tb_sex = (ToggleButton) view.findViewById(R.id.tb_sex);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		// The listener is attached before setChecked so that restoring gender "1" runs it and
		// fills sex and tv_sex.
		tb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sex = "1";
					tv_sex.setText("男");
				} else {
					sex = "2";
					tv_sex.setText("女");
				}
			}
		});

		if ("1".equals(userDecBean.gender)) {
			// 设置之前的值
			tb_sex.setChecked(true);
		} else {
			tb_sex.setChecked(false);
		}
		// 设置性别
		if (!TextUtils.isEmpty(userDecBean.gender)) {
			// 昵称不能编辑
			et_nicheng.setEnabled(false);
			tv_sex.setTextColor(getResources().getColor(R.color.gray_light));
			tb_sex.setVisibility(View.GONE);
		}

		et_birthday = (TextView) view.findViewById(R.id.et_birthday);
		et_birthday.setOnClickListener(this);
		// Only the part before the first space is kept, so "1985-03-07 00:00:00" becomes
		// "1985-03-07". A profile without a birth date shows an empty field.
		et_birthday.setText(userDecBean.birthDate == null ? "" : userDecBean.birthDate.split(" ")[0]);

		et_email = (EditText) view.findViewById(R.id.et_email);
		et_email.setText(userDecBean.email);

		et_gongzuodanwei = (EditText) view.findViewById(R.id.et_gongzuodanwei);
		et_gongzuodanwei.setText(userDecBean.ROrgName);

		et_address = (EditText) view.findViewById(R.id.et_address);
		et_address.setText(userDecBean.address);

		// 邮编
		et_youbian = (EditText) view.findViewById(R.id.et_youbian);
		et_youbian.setText(userDecBean.postCode);

		tv_province = (TextView) view.findViewById(R.id.tv_province);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_area = (TextView) view.findViewById(R.id.tv_area);

		ll_province = (LinearLayout) view.findViewById(R.id.ll_province);
		ll_province.setOnClickListener(this);
		ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
		ll_city.setOnClickListener(this);
		ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
		ll_area.setOnClickListener(this);

		btn_save_change = (Button) view.findViewById(R.id.btn_save_change);
		btn_save_change.setOnClickListener(this);

		// Placeholders shown until the region requests succeed and replace them.
		tv_province.setText("省");
		tv_city.setText("市");
		tv_area.setText("区");
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The header's right button and the form's save button both trigger saveData.
		case R.id.title_btn_right:
		case R.id.btn_save_change:
			saveData();
			break;
		case R.id.et_birthday:
			// The date wheel also waits for all three region lists, so a tap during loading is
			// ignored.
			if (provinceList != null && cityList != null && areaList != null) {
				// 回收软件盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showDatePicker_1();
			}
			break;
		case R.id.ll_province:
		case R.id.ll_city:
		case R.id.ll_area:
			if (provinceList != null && cityList != null && areaList != null) {
				// 回收软件盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showCityPicker(view.getId());
			}
			break;
		// The two time_picker buttons route here only after showDatePicker has registered this
		// activity as their listener.
		case R.id.tv_time_picker_quxiao:
			AbDialogUtil.removeDialog(this);
			break;
		case R.id.tv_time_picker_queding:
			et_birthday.setText(time);
			et_birthday.setTextColor(getResources().getColor(
					R.color.light_black));// 将默认灰色字体设置为黑色
			AbDialogUtil.removeDialog(this);
			break;
		}
	}

	private void showCityPicker(int id) {

		// The dialog is shown first; the wheel contents are filled in just after on the same view.
		AbDialogUtil.showFragment(cityChose);
		// Cleared so that names from an earlier picker do not pile up in the list.
		cityList_1.clear();
		switch (id) {
		case R.id.ll_province:
			for (CityBean.DictAreaCacheList cacheList : provinceList) {
				cityList_1.add(cacheList.nodeName);
			}
			initWheelData1(cityChose, cityList_1, tv_province, id);
			break;

		case R.id.ll_city:
			for (CityBean.DictAreaCacheList cacheList : cityList) {
				cityList_1.add(cacheList.nodeName);
			}
			initWheelData1(cityChose, cityList_1, tv_city, id);
			break;
		case R.id.ll_area:
			for (CityBean.DictAreaCacheList cacheList : areaList) {
				cityList_1.add(cacheList.nodeName);
			}
			initWheelData1(cityChose, cityList_1, tv_area, id);
			break;
		}

	}

	/**
	 * 初始化滚动选择控件
	 */
	public void initWheelData1(View mDataView1, List<String> cityList_02,
			TextView textView, final int id) {
		final AbWheelView mWheelView1 = (AbWheelView) mDataView1.findViewById(R.id.wheelView1);
		// The wheel adapter wraps the shared cityList_1 buffer, which the next showCityPicker call
		// clears and refills.
		mWheelView1.setAdapter(new AbStringWheelAdapter(cityList_02));
		mWheelView1.setCurrentItem(0);
		mWheelView1.setCyclic(false); // 不可循环滚动
		mWheelView1.setCurrentItem(50); // 初始化时显示的数据
		mWheelView1.setValueTextSize(35);
		mWheelView1.setLabelTextSize(35);
		Button okBtn = (Button) mDataView1.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDataView1.findViewById(R.id.cancelBtn);

		// Because cityChose is reused, this replaces the listener from the previous call, so only
		// the latest id and list apply.
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				// The selected index is read from the wheel after the dialog has been removed.
				int index = mWheelView1.getCurrentItem();
				switch (id) {
				// Picking a province clears the lower lists and sets pId. The reload with needFor
				// false then records the first city and first area as cID and aID, so all three
				// ids are sent.
				case R.id.ll_province:
					cityList = null;
					areaList = null;
					tv_province.setText(provinceList.get(index).nodeName);
					pId = provinceList.get(index).nodeId;
					initCityData(provinceList.get(index).nodeId, false);
					break;
				case R.id.ll_city:
					// Picking a city reloads only the areas. With cID now set, the first area
					// becomes aID.
					areaList = null;
					tv_city.setText(cityList.get(index).nodeName);
					cID = cityList.get(index).nodeId;
					initAreaData(cityList.get(index).nodeId, false);
					break;
				case R.id.ll_area:
					tv_area.setText(areaList.get(index).nodeName);
					aID = areaList.get(index).nodeId;
					break;
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/**
	 * 显示底部滚动日期选择控件
	 */
	private void showDatePicker_1() {
		AbDialogUtil.showFragment(timeChose);
		initWheelDate(timeChose, et_birthday);
	}

	/**
	 * 初始化滚动日期选择控件
	 */
	public void initWheelDate(View mDateView, TextView mText) {
		// Reads et_birthday directly rather than mText; an empty field starts the wheels at
		// 1990-01-01.
		String time = et_birthday.getText().toString().trim();
		if (TextUtils.isEmpty(time)) {
			// 没有生日时，从默认值开始
			time = "1990-01-01";
		}
		// 系统当前日期
		Calendar mAbCalendar = Calendar.getInstance();
		int mYear = mAbCalendar.get(Calendar.YEAR);
		int mMonth = mAbCalendar.get(Calendar.MONTH) + 1;
		int mDay = mAbCalendar.get(Calendar.DAY_OF_MONTH);

		// Expects "yyyy-MM-dd". For example, "1985-03-07" gives 1985, 3 and 7 as the initial wheel
		// positions.
		int year1 = Integer.parseInt(time.split("-")[0]);
		int month1 = Integer.parseInt(time.split("-")[1]);
		int day1 = Integer.parseInt(time.split("-")[2]);

		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);

		AbWheelUtil.initWheelDatePicker(null, mText, mWheelViewY, mWheelViewM,
				mWheelViewD, okBtn, cancelBtn, year1, month1, day1,
				mYear - 100, 100, false);
	}

	/**
	 * 显示日期选择控件
	 */
	private void showDatePicker() {
		// Shows the system DatePicker dialog, as opposed to showDatePicker_1, which shows the
		// wheel dialog.
		AbDialogUtil.showFragment(time_picker);

		// 设置一个默认值，如果用户不选择。就使用这个默认值
		time = "1990-01-01";

		Date maxDate = new Date();
		dp_birthday = (DatePicker) time_picker.findViewById(R.id.dp_birthday);
		tv_time_picker_queding = time_picker
				.findViewById(R.id.tv_time_picker_queding);
		tv_time_picker_quxiao = time_picker
				.findViewById(R.id.tv_time_picker_quxiao);
		tv_time_picker_quxiao.setOnClickListener(this);
		tv_time_picker_queding.setOnClickListener(this);
		// The maximum date is now, so no future birthday can be chosen.
		dp_birthday.setMaxDate(maxDate.getTime());
		// DatePicker months are zero-based, so month 0 here is January.
		dp_birthday.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {

			String month, day;

			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Zero-pads month and day. For example, year 1985, monthOfYear 2 and dayOfMonth 7
				// give "1985-03-07".
				if ((monthOfYear + 1) < 10) {
					month = "0" + (monthOfYear + 1);
				} else {
					month = String.valueOf(monthOfYear + 1);
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				} else {
					day = String.valueOf(dayOfMonth);
				}
				time = year + "-" + month + "-" + day;
			}
		});

	}

	/**
	 * 保存修改的资料
	 */
	private void saveData() {
		String userId = userDecBean.userId;
		String userinfoId = userDecBean.userinfoId;
		String name = et_real_name.getText().toString().trim();
		String username = et_nicheng.getText().toString().trim();
		// Stays null when sex was never set. org.json's put with a null value removes the key, so
		// the request then has no gender.
		String gender = null;
		if (!TextUtils.isEmpty(sex)) {
			gender = sex;// 性别
		}
		String birthDate = et_birthday.getText().toString().trim();
		String Email = et_email.getText().toString().trim();
		// Email format is checked only when the profile already had an email, so a new user may
		// leave it blank.
		if (!TextUtils.isEmpty(userDecBean.email)) {
			// 之前有邮箱
			if (!AbStrUtil.isEmail(Email)) {
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// These ids are set only by a pick in the wheel or list dialog, together with the first city
		// and area that the pick shows. Values restored from the saved profile do not fill them.
		String provinceId = pId;
		String cityId = cID;
		String areaId = aID;

		String ROrgName = et_gongzuodanwei.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String postCode = et_youbian.getText().toString().trim();
		String mobile = et_phone_number.getText().toString().trim();

		// The phone number is validated on every save, including when its field is disabled.
		if (!AbStrUtil.isMobileNo(mobile)) {
			// 手机号码不正确
			Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("userinfoId", userinfoId);
			jsonObject.put("name", name);
			jsonObject.put("username", username);
			jsonObject.put("gender", gender);
			jsonObject.put("birthDate", birthDate);
			jsonObject.put("email", Email);
			jsonObject.put("provinceId", provinceId);
			jsonObject.put("cityId", cityId);
			jsonObject.put("areaId", areaId);
			jsonObject.put("ROrgName", ROrgName);
			jsonObject.put("address", address);
			jsonObject.put("postCode", postCode);
			jsonObject.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		// The save uses its own infoType; the token and jsonValue layout match the region
		// requests.
		params.put("infoType", "111119");
		params.put("jsonValue", jsonObject.toString());
		// The loading panel is removed in both the success and the failure handler.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AbDialogUtil.removeDialog(DoctorDataActivity.this);
				String result = new String(responseBody);
				System.out.println(result);
				// The response is checked by substring, "suc" first. A body containing both "suc"
				// and "002" therefore takes the success branch.
				if (result.contains("suc")) {
					// 修改成功
					setResult(RESULT_OK);
					if (fromIndex) {
						finish();
					} else {
						Toast.makeText(DoctorDataActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.contains("002")) {
					// 审核已通过，不可以修改
					Toast.makeText(DoctorDataActivity.this, "审核已通过不可修改",
							Toast.LENGTH_SHORT).show();
				} else {
					// 修改失败
					Toast.makeText(DoctorDataActivity.this, "修改失败，请重新尝试",
							Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure leaves every field as typed, so the user can retry the save.
				Toast.makeText(DoctorDataActivity.this, "网络错误,修改失败",
						Toast.LENGTH_SHORT).show();
				AbDialogUtil.removeDialog(DoctorDataActivity.this);

			}
		});
	}

	private ListView lv_city;

	private AbSampleDialogFragment dialogFragment;

	/**
	 * List-dialog alternative to the wheel picker: a tapped row has the same effect as the wheel's
	 * OK button for the same id.
	 */
	private void showMyDialog(final int id) {
		dialogView = View.inflate(this, R.layout.city_list, null);
		lv_city = (ListView) dialogView.findViewById(R.id.lv_city);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id1) {
				// Removes the dialog before updating labels and starting any reload.
				AbDialogUtil.removeDialog(dialogView.getContext());
				switch (id) {
				case R.id.ll_province:
					cityList = null;
					areaList = null;
					tv_province.setText(provinceList.get(position).nodeName);
					pId = provinceList.get(position).nodeId;
					initCityData(provinceList.get(position).nodeId, false);
					break;
				case R.id.ll_city:
					areaList = null;
					tv_city.setText(cityList.get(position).nodeName);
					cID = cityList.get(position).nodeId;
					initAreaData(cityList.get(position).nodeId, false);
					break;
				case R.id.ll_area:
					tv_area.setText(areaList.get(position).nodeName);
					aID = areaList.get(position).nodeId;
					break;
				}

			}
		});
		// The adapter picks its list once, at construction, so it shows the list as it stood when
		// the dialog opened.
		MyAdapter adapter = new MyAdapter(id);
		lv_city.setAdapter(adapter);
		// The returned fragment is kept in dialogFragment.
		dialogFragment = AbDialogUtil.showDialog(dialogView);
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Stays null if the id is none of the three region rows.
		 */
		List<CityBean.DictAreaCacheList> list = null;

		MyAdapter(int id) {
			switch (id) {
			case R.id.ll_province:
				list = provinceList;
				break;
			case R.id.ll_city:
				list = cityList;
				break;
			case R.id.ll_area:
				list = areaList;
				break;
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered, then always resets its text
			// for the new position.
			if (convertView == null) {
				convertView = View.inflate(DoctorDataActivity.this,
						R.layout.city_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_city_item))
					.setText(list.get(position).nodeName);
			return convertView;
		}

	}
}
