/*
 * Runs a user sign-up screen: it collects a mobile number, verification code, a password entered
 * twice, gender and birth date, checks them on the device, and posts them to Host.BaseUrl. A
 * mobile number that AbStrUtil.isMobileNo accepts enables the code button. That button requests a
 * code and starts a 60-second countdown, which a background thread feeds to a main-thread Handler.
 * The birth date is picked in a wheel dialog that fills the birthday text, which is later read
 * back as a dash-separated year-month-day. A register response containing "userCode" triggers a
 * login at Host.loginUrl, which stores the returned token and credentials through AbSharedUtil and
 * opens MainActivity.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.Token;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.AbWheelUtil;
import com.health.doctor_6p.view.AbWheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private Button btn_login;
	private CheckBox cb_check_box;
	private EditText et_phone_number;
	private EditText et_yan_zheng_ma;
	private EditText et_password;
	private EditText et_password_02;
	private Button btn_sex_picker_man;
	private Button btn_sex_picker_woman;
	private Button btn_get_yan_zheng_ma;
	private DatePicker dp_birthday;
	private View tv_time_picker_queding ;
	private View tv_time_picker_quxiao ;
	private Button btn_upload_register;
	/**
	 * Defaults to "1", the value the man button sets; the woman button sets "2". The value is sent
	 * as-is in the register payload.
	 */
	private String gender = "1";
	/**
	 * Holds the "state" string from the last verification-code response; it is only compared
	 * against "err" inside that callback.
	 */
	private String state;
	/**
	 * Shared between showDatePicker's date listener, which writes a zero-padded date here, and the
	 * confirm click, which copies it into the birthday text.
	 */
	private String time;
	private AsyncHttpClient httpClient;
	/**
	 * Gates the code button. The phone watcher sets it from the number check, a click clears it,
	 * and the countdown sets it again when it reaches 0.
	 */
	private boolean isClickable = false;
	private TextView et_birthday_picker;
	private View time_picker;
	private View timeChose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("用户注册");
		setRightBtnImage(0);
		setLeftBtnImage(R.drawable.back_icon);
		setMidContentView(R.layout.register_activity);
		et_birthday_picker = (TextView) view.findViewById(R.id.et_birthday_picker);
		et_birthday_picker.setOnClickListener(this);
		// Both picker layouts are inflated once here and reused each time their dialog is shown.
		time_picker = View.inflate(this, R.layout.time_picker, null);
		btn_upload_register = (Button) view.findViewById(R.id.btn_upload_register);
		btn_upload_register.setOnClickListener(this);
		btn_login = (Button)view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		cb_check_box = (CheckBox)view.findViewById(R.id.cb_check_box);
		et_phone_number = (EditText) view.findViewById(R.id.et_phone_number);
		timeChose = View.inflate(this, R.layout.choose_three, null);
		// The watcher touches btn_get_yan_zheng_ma, which is only assigned further down. This
		// works because the callback runs on later text changes, after onCreate has finished.
		et_phone_number.addTextChangedListener(new TextWatcher() {
			private String phone;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = s.toString();
				if (AbStrUtil.isMobileNo(phone)) {
					isClickable = true;
					btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
				} else {
					isClickable = false;
					btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		et_yan_zheng_ma = (EditText) view.findViewById(R.id.et_yan_zheng_ma);
		et_password = (EditText)view.findViewById(R.id.et_password);
		et_password_02 = (EditText)view.findViewById(R.id.et_password_02);
		btn_sex_picker_man = (Button)view.findViewById(R.id.btn_sex_picker_man);
		btn_sex_picker_man.setOnClickListener(this);
		btn_sex_picker_woman = (Button)view.findViewById(R.id.btn_sex_picker_woman);
		btn_sex_picker_woman.setOnClickListener(this);
		btn_get_yan_zheng_ma = (Button)view.findViewById(R.id.btn_get_yan_zheng_ma);
		// The button starts gray because the field is empty and isClickable is false.
		btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
		btn_get_yan_zheng_ma.setOnClickListener(this);
		httpClient = new AsyncHttpClient();
		// A 10-second timeout for the code and register requests; login uses its own client with
		// 30 seconds.
		httpClient.setTimeout(10000);
	}



	private void showDatePicker_1() {
		// The dialog is shown before the wheels are set up, and the same inflated view is filled
		// in on every open.
		AbDialogUtil.showFragment(timeChose);
		initWheelDate(this.timeChose, et_birthday_picker);
	}
	/**
	 * 设置日期
	 * @param mDateView
	 */
	public void initWheelDate(View mDateView,TextView mText) {
		// This local shadows the field of the same name. It reads the text currently shown, which
		// is either the placeholder or a date chosen earlier.
		String time = et_birthday_picker.getText().toString().trim();
		int year = 0;
		int month = 0;
		int day = 0;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so 1 is added to give the 1–12 month the wheel call
		// receives.
		month = calendar.get(Calendar.MONTH) + 1 ;
		day = calendar.get(Calendar.DAY_OF_MONTH) ;

		AbWheelView  mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView  mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView  mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		// Placeholder text containing "出生日期" (date of birth) means nothing has been chosen yet, so
		// the wheels start at today's date.
		if (time.contains("出生日期")) {
			AbWheelUtil.initWheelDatePicker(null, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month, day, year-100, 100, false);
		} else{
			// Otherwise the text is split on "-". For example, "1990-05-07" gives 1990, 5 and 7 as
			// the starting wheel position. Both branches pass the same year-100 and 100.
			int year1 = Integer.parseInt(time.split("-")[0]);
			int month1 = Integer.parseInt(time.split("-")[1]);
			int day1 = Integer.parseInt(time.split("-")[2]);
			AbWheelUtil.initWheelDatePicker(null, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year1, month1, day1, year-100, 100, false);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The title back button and the login button share this path, and onBackPressed also
		// routes here. It clears the stored login flag, opens MainActivity and closes this screen.
		case R.id.title_btn_left:
		case R.id.btn_login:
			AbSharedUtil.putBoolean(this, Constant.isLogin, false);
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_get_yan_zheng_ma:
			if (isClickable == true) {
				getYanZhengMa();
				// The button is disabled and grayed before the countdown starts, so a second tap
				// during the countdown is ignored.
				isClickable = false;
				btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends 61 messages, one per second, with what = 60 down to 0. The Handler
						// shows the remaining seconds and re-enables the button on 0.
						for (int i = 60; i >= 0; i--) {
							try {
								Thread.sleep(1000);
								handler.sendEmptyMessage(i);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();
			}
			break;

		case R.id.et_birthday_picker :
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The keyboard is hidden first so the wheel dialog is not covered.
			showDatePicker_1();
			break;

		case R.id.btn_sex_picker_man:
			// The guard skips redrawing when the chosen gender is tapped again.
			if (!(gender.equals("1"))) {
				btn_sex_picker_man.setBackgroundResource(R.drawable.check_box_yes);
				btn_sex_picker_woman.setBackgroundResource(R.drawable.check_box_no);
				gender = "1";
			}
			break;
		case R.id.btn_sex_picker_woman:
			if (!(gender.equals("2"))) {
				btn_sex_picker_man.setBackgroundResource(R.drawable.check_box_no);
				btn_sex_picker_woman.setBackgroundResource(R.drawable.check_box_yes);
				gender = "2";
			}
			break;

		case R.id.btn_upload_register:
			// This local Time shadows the field "time". Only its year is used, in the age check
			// below.
			Time time = new Time("GMT+8");
			time.setToNow();
			// The checks run in order and the first failure shows its toast: empty phone, a
			// missing or placeholder birth date, an empty password, a password mismatch, the
			// password format, then age.
			if (TextUtils.isEmpty(et_phone_number.getText().toString().trim())) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_birthday_picker.getText().toString().trim()) || et_birthday_picker.getText().toString().trim().contains("出生日期")) {
				Toast.makeText(this, "出生日期不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_password.getText().toString().trim()) || TextUtils.isEmpty(et_password_02.getText().toString().trim())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!et_password.getText().toString().trim().equals(et_password_02.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else if(et_password.length() < 6 || AbStrUtil.isNumber(et_password.getText().toString()) == true) {
				Toast.makeText(this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			} else if (time.year - Integer.parseInt(et_birthday_picker.getText().toString().substring(0,4)) < 18) {
				Toast.makeText(this, "请确保您已经年满十八岁", Toast.LENGTH_SHORT).show();
			} else {
				uploadRegisterMessage();

			}
			break;
			case R.id.tv_time_picker_quxiao:
				AbDialogUtil.removeDialog(this);
				break;
		case R.id.tv_time_picker_queding:
			// Copies the date that showDatePicker's listener last built, or its "1990-01-01"
			// default if the date was never changed.
			this.et_birthday_picker.setText(this.time);
			this.et_birthday_picker.setTextColor(getResources().getColor(R.color.light_black));
			AbDialogUtil.removeDialog(this);
			break;
		default:
			break;
		}
	}

	private void getYanZhengMa() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The number is sent untrimmed, unlike in the register request.
			jsonObject.put("mobile", et_phone_number.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Both requests send an empty token and select the operation through infoType, with the
		// payload as a JSON string in jsonValue.
		params.put("token", "");
		params.put("infoType", "222202");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONObject object = new JSONObject(result);
					state = object.getString("state");
					// Any state containing "err" shows "failed to get verification code". Other
					// states are silent, and a response that isn't JSON is only logged.
					if (state.contains("err")) {
						Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (Constant.isDebug)
					System.out.println(result);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(RegisterActivity.this, "获取验证码网络错误", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void uploadRegisterMessage() {
		// The loading panel is removed in both callbacks, before any result toast.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(RegisterActivity.this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The phone number fills both identifyMobile and mobile.
			jsonObject.put("identifyMobile", et_phone_number.getText().toString().trim());
			jsonObject.put("mobile", et_phone_number.getText().toString().trim());
			jsonObject.put("birthDate", et_birthday_picker.getText().toString().trim());
			jsonObject.put("gender", gender);
			jsonObject.put("userPwd", et_password.getText().toString().trim());
			jsonObject.put("code", et_yan_zheng_ma.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", "");
		params.put("infoType", "111104");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				AbDialogUtil.removeDialog(RegisterActivity.this);
				String result = new String(arg2);
				// Matching is by substring, checked in order, so a response containing "userCode"
				// counts as success even if it also contains "err_code".
				if (result.contains("userCode")){
					Toast.makeText(RegisterActivity.this, "注册成功成功", Toast.LENGTH_SHORT).show();
					// On success it signs in with the same trimmed phone and password, so the user
					// lands in MainActivity already logged in.
					login(et_phone_number.getText().toString().trim(), et_password.getText().toString().trim());
				} else if (result.contains("err_code")) {
					Toast.makeText(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();

				}
				if (Constant.isDebug)
					System.out.println(result);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				AbDialogUtil.removeDialog(RegisterActivity.this);
				Toast.makeText(RegisterActivity.this, "注册用户,网络错误", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void login(String userName,String password) {

		// A local client shadows the field, giving this call its own 30-second timeout.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(30000);
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);
		params.put("userType", "1");
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		httpClient.post(Host.loginUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Gson gson = new Gson();
				// The body is mapped onto Token, and token.state is compared with "suc".
				Token token = gson.fromJson(result, Token.class);
				if(token.state.equals("suc")){
					AbSharedUtil.putBoolean(RegisterActivity.this, Constant.isLogin, true);
					AbSharedUtil.putString(RegisterActivity.this, Constant.userName, userName);
					AbSharedUtil.putString(RegisterActivity.this, Constant.password, password);
					// The flag, user name, password and token are stored before MainActivity
					// starts, so the next screen can read them.
					AbSharedUtil.putString(RegisterActivity.this, Constant.token, token.token);
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					Toast.makeText(RegisterActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
				} else {
					// When state is not "suc", the server's state text is shown directly as the
					// message.
					Toast.makeText(RegisterActivity.this, token.state, Toast.LENGTH_SHORT).show();
				}

				// Runs after either branch, so the loading panel is removed on both success and
				// failure.
				AbDialogUtil.removeDialog(RegisterActivity.this);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				try {
					Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					AbDialogUtil.removeDialog(RegisterActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back behaves like the login button: the login flag is cleared and MainActivity opens.
		onClick(btn_login);
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there and may update the button. The countdown thread only posts messages
	 * to it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Shows "Ns后重新获取" (retry after N seconds). On 0 this text is immediately replaced with
			// "获取验证码" (get verification code).
			btn_get_yan_zheng_ma.setText(msg.what + "s后重新获取");
			if (msg.what == 0) {
				isClickable = true;
				btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
				btn_get_yan_zheng_ma.setText("获取验证码");
			}
		}
	};


	private void showDatePicker() {
		AbDialogUtil.showFragment(this.time_picker);
		// The default matches the init call below. In init, month 0 is January, so the stored text
		// and the picker agree before any change.
		time="1990-01-01";
		Date maxDate = new Date();

		dp_birthday = (DatePicker) this.time_picker.findViewById(R.id.dp_birthday);
		// Registering this activity as the click listener sends confirm and cancel to the
		// tv_time_picker cases in onClick.
		tv_time_picker_queding = time_picker.findViewById(R.id.tv_time_picker_queding);
		tv_time_picker_quxiao = time_picker.findViewById(R.id.tv_time_picker_quxiao);
		tv_time_picker_quxiao.setOnClickListener(this);
		tv_time_picker_queding.setOnClickListener(this);

		// The picker cannot go past the current moment.
		dp_birthday.setMaxDate(maxDate.getTime());

		dp_birthday.init(1990, 0,1, new DatePicker.OnDateChangedListener() {

			private String day;
			private String month;
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Month and day are zero-padded to two digits. For example, year 1990, monthOfYear
				// 4 and dayOfMonth 7 give "1990-05-07", the dash-separated form that initWheelDate
				// and the age check read.
				if (monthOfYear+1 < 10 ) {
					month = "0"+(monthOfYear+1);
				}  else {
					month = String.valueOf(monthOfYear+1);
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				}  else {
					day = String.valueOf(dayOfMonth);
				}
				time = String.valueOf(year+"-"+month+"-"+day);
			}
		});
	}
}
