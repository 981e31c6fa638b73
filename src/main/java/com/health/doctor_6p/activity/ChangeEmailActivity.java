/*
 * Email-change form prefilled from the identifyEmail and identifyMobile intent extras. Requesting
 * a code posts the shown mobile number with the saved token, then a background thread counts down
 * 60 seconds through the handler while the code button is locked. Confirming posts the email, type
 * and code; the reply text picks the toast, and a success sets RESULT_OK for the caller. onDestroy
 * interrupts the countdown thread.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends BaseActivity {

	private EditText et_email;
	private Button btn_get_yanzhengma, btn_queren_change;
	private TextView tv_phone_num;
	private AsyncHttpClient httpClient;
	private EditText et_yanzhengma;
	/**
	 * State string from the last code request; it is only checked for err to warn the user.
	 */
	private String codeState = "";
	private Thread thread;
	/**
	 * False while the countdown runs; the handler sets it back to true when the count reaches 0.
	 */
	private Boolean isClickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("邮箱认证");
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidContentView(R.layout.change_email_activity);

		et_email = (EditText) view.findViewById(R.id.et_email);
		et_email.setText(getIntent().getStringExtra("identifyEmail"));
		tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);
		tv_phone_num.setText(getIntent().getStringExtra("identifyMobile"));
		et_yanzhengma = (EditText) view.findViewById(R.id.et_yanzhengma);

		btn_queren_change = (Button) view.findViewById(R.id.btn_queren_change);
		btn_get_yanzhengma = (Button) view.findViewById(R.id.btn_get_yanzhengma);
		btn_get_yanzhengma.setOnClickListener(this);
		btn_queren_change.setOnClickListener(this);
		httpClient = new AsyncHttpClient();
		// Requests time out after 30 seconds.
		httpClient.setTimeout(30000);

	}

	/**
	 * msg.what carries the seconds left. The handler is created on the main thread during
	 * construction, so it can update the button safely from countdown messages.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// For 0 this text is replaced at once by the reset below.
			btn_get_yanzhengma.setText(msg.what + "s后重新获取");
			if (msg.what == 0) {
				isClickable = true;
				btn_get_yanzhengma.setTextColor(getResources().getColor(R.color.light_black));
				btn_get_yanzhengma.setText("获取验证码");
			}

		};
	};

	@Override
	public void onClick(View view) {

		// Lets BaseActivity finish the screen when the left title button is pressed.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_get_yanzhengma:

			if (!isClickable) {
				break;
			}
			if (!AbStrUtil.isEmail(et_email.getText().toString())) {
				Toast.makeText(this, "邮箱不能为空，或邮箱格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			// The request is sent before the lock, and the button stays locked for the full
			// countdown whatever the network result.
			getYanZhengMa();

			isClickable = false;
			btn_get_yanzhengma.setTextColor(getResources().getColor(R.color.gray_light));
			// 60秒倒计时，每秒通知一次界面
			thread = new Thread(new Runnable() {
				public void run() {

					// Sends 61 messages, 60 down to 0, one per second, so the button unlocks after
					// about 61 seconds; an interrupt ends the loop early.
					for (int i = 60; i >= 0; i--) {
						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(i);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				}
			});
			thread.start();
			break;

		case R.id.btn_queren_change:

			if (!AbStrUtil.isEmail(et_email.getText().toString())) {
				Toast.makeText(this, "邮箱不能为空，或邮箱格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(et_yanzhengma.getText().toString().trim())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			saveChanged();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		// Stops the countdown so no further messages arrive after the screen is gone.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	private void saveChanged() {
		//显示加载框
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(ChangeEmailActivity.this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", et_email.getText().toString());
			jsonObject.put("type", "email");
			jsonObject.put("code", et_yanzhengma.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The token saved in shared preferences authenticates the request.
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111120");
		params.put("jsonValue", jsonObject.toString());

		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//移除对话框
				AbDialogUtil.removeDialog(ChangeEmailActivity.this);
				String result = new String(responseBody);
				// suc is checked before err_code, so a reply containing both counts as a success.
				if (result.contains("suc")) {

					// The result is set without finishing; the caller receives it only when the
					// user leaves this screen.
					setResult(RESULT_OK);
					Toast.makeText(ChangeEmailActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
				} else if (result.contains("err_code")) {
					Toast.makeText(ChangeEmailActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangeEmailActivity.this, "更改失败", Toast.LENGTH_SHORT).show();
				}

				// The raw reply is printed only when Constant.isDebug is on.
				if (Constant.isDebug) {

					System.out.println(result);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//移除对话框
				AbDialogUtil.removeDialog(ChangeEmailActivity.this);
				Toast.makeText(ChangeEmailActivity.this, "网络错误,修改失败", Toast.LENGTH_SHORT).show();

			}
		});

	}

	private void getYanZhengMa() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The code request sends the mobile number shown on screen, not the email being
			// verified.
			jsonObject.put("mobile", tv_phone_num.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "222203");
		params.put("jsonValue", jsonObject.toString());

		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				JSONObject object;

				// A reply that is not JSON or lacks state is only logged, and the user sees no
				// message.
				try {
					object = new JSONObject(result);
					codeState = object.getString("state");
					if (codeState.contains("err")) {
						Toast.makeText(ChangeEmailActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ChangeEmailActivity.this, "网络错误,获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
