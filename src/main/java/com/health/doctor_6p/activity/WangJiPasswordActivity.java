/*
 * Drives a two-step password reset, with mark selecting the step. In step 0 the save button posts
 * infoType "111111" with the entered user name. A reply state of "2", "3" or "4" gives an error
 * toast; any other non-empty state is taken as the phone number, shown in the disabled phone
 * field, and switches the screen to step 1. In step 1 the same button resends the name with the
 * new password and verification code, and the state is checked for "1" or "err_code". The code
 * button posts infoType "222202" and starts a 60-second countdown thread. That thread feeds the
 * handler, which relabels the button and re-enables it at zero through isClickable.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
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

public class WangJiPasswordActivity extends BaseActivity {
	private EditText et_new_password, et_user_name, et_phone_num,
			et_yan_zheng_ma;// 更改密码
	private View ll_user_name, ll_phone_renzheng;
	private Button btn_baocun_changed, btn_get_yan_zheng_ma;
	private AsyncHttpClient httpClient;
	private int mark = 0;// 0:初始状态 1：密码修改状态
	private Thread thread;
	/**
	 * Last state from the code request; it is set and read only inside that reply callback.
	 */
	private String state;
	/**
	 * Cleared when a code request is sent and set again by the handler when the countdown reaches
	 * 0, so clicks in between are ignored.
	 */
	private Boolean isClickable=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImageBig(0);
		setMidText("忘记密码");
		setMidContentView(R.layout.wang_ji_password_activity);
		httpClient = new AsyncHttpClient();
		// One client with a 20 second timeout serves both requests.
		httpClient.setTimeout(20 * 1000);
		et_user_name = (EditText) view.findViewById(R.id.et_user_name);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
		// The phone field only displays the number returned in step 0, so it is not editable.
		et_phone_num.setEnabled(false);
		et_yan_zheng_ma = (EditText) view.findViewById(R.id.et_yan_zheng_ma);
		ll_user_name = view.findViewById(R.id.ll_user_name);
		ll_phone_renzheng=view.findViewById(R.id.ll_phone_renzheng);

		btn_baocun_changed = (Button) view.findViewById(R.id.btn_baocun_changed);
		btn_baocun_changed.setOnClickListener(this);
		btn_get_yan_zheng_ma = (Button) view
				.findViewById(R.id.btn_get_yan_zheng_ma);
		btn_get_yan_zheng_ma.setOnClickListener(this);
		et_new_password = (EditText) view.findViewById(R.id.et_new_password);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_get_yan_zheng_ma:
			if (isClickable) {
				getYanZhengMa();
				// Set right after the request is fired, so a second tap during the countdown does
				// nothing.
				isClickable=false;
				btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.gray_light));
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends 60 down to 0, one per second: 61 messages in total, the first (60)
						// after 1 s and the last (0) about 61 s after the click.
						for (int i = 60; i >= 0; i--) {
							try {
								Thread.sleep(1000);
								handler.sendEmptyMessage(i);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thread.start();
			}
			break;
		case R.id.btn_baocun_changed:
			// A break inside these checks leaves the switch, so the request below is sent only
			// when the fields for the current step are filled.
			if (mark == 1) {// 密码修改状态
				if (TextUtils.isEmpty(et_yan_zheng_ma.getText().toString())) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(et_new_password.getText().toString())) {
					Toast.makeText(this, "请输要修改的密码", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				if (TextUtils.isEmpty(et_user_name.getText().toString())) {
					Toast.makeText(this, "请输入用户昵称", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			getYanZhengMoblie();
			break;
		default:
			break;
		}
	}

	private void getYanZhengMa() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The name field keeps its text after it is hidden in step 1, so code requests still
			// carry the name.
			jsonObject.put("userName", et_user_name.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", "");
		params.put("infoType", "222202");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						AbDialogUtil.showAlertDialog(WangJiPasswordActivity.this, result);
						try {
							JSONObject object=new JSONObject(result);
							state=object.getString("state");
							// Any state containing "err" is shown as the daily request limit being
							// reached.
							if (state.contains("err")) {
								Toast.makeText(WangJiPasswordActivity.this, "今天已获取超过五次，不可再次获取", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(WangJiPasswordActivity.this,
								"网络错误" + statusCode, Toast.LENGTH_SHORT).show();
					}
				});
	}

	
	/**
	 * msg.what is the seconds left; for example, 45 labels the button with 45 and the waiting
	 * text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			btn_get_yan_zheng_ma.setText(msg.what + "s后重新获取");
			// At 0, the countdown label set above is replaced by the original text and colour, and
			// the button accepts taps again.
			if (msg.what == 0) {
				isClickable=true;
				btn_get_yan_zheng_ma.setTextColor(getResources().getColor(R.color.light_black));
				btn_get_yan_zheng_ma.setText("获取验证码");
			}
		}
	};

	private void getYanZhengMoblie() {
		// The loading panel is removed in both reply callbacks.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName", et_user_name.getText().toString());
			jsonObject.put("useWay", "mobile");
			// The new password and code are sent, trimmed, only in step 1; step 0 sends only the
			// name and useWay.
			if (mark == 1) {
				jsonObject.put("userPwd", et_new_password.getText().toString()
						.trim());
				jsonObject.put("code", et_yan_zheng_ma.getText().toString().trim());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Uses the token stored in preferences, unlike the code request.
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111111");
		params.put("jsonValue", jsonObject.toString());
		
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						AbDialogUtil.removeDialog(WangJiPasswordActivity.this);
						String result = new String(responseBody);
						try {
							String state = new JSONObject(result)
									.getString("state");
							// mark is read when the reply arrives, so it reflects the step at that
							// moment.
							if (mark == 1) {
								// Tested with contains and before "err_code", so any state holding
								// the character 1 counts as success.
								if (state.contains("1")) {
										Toast.makeText(
												WangJiPasswordActivity.this,
												"修改成功", Toast.LENGTH_SHORT)
												.show();
								} else if (state.contains("err_code")) {
									Toast.makeText(WangJiPasswordActivity.this,
											"验证码有误,请重新输入", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(WangJiPasswordActivity.this,
											"修改失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								// An empty state in step 0 leaves the screen unchanged.
								if (!TextUtils.isEmpty(state)) {
									if (state.equals("2")) {
										Toast.makeText(
												WangJiPasswordActivity.this,
												"用户不存在",
												Toast.LENGTH_SHORT).show();
										// Returning here skips the debug print below.
										return;
									} else {
										if (state.equals("3")
												|| state.equals("4")) {
											Toast.makeText(
													WangJiPasswordActivity.this,
													"无认证手机",
													Toast.LENGTH_SHORT).show();
											return;
										} else {
											// Switches to step 1: shows the phone panel, hides the
											// name row, fills in the returned number and relabels
											// the button, so the next press sends the change.
											ll_phone_renzheng.setVisibility(View.VISIBLE);
											ll_user_name.setVisibility(View.GONE);
											et_phone_num.setText(state);
											btn_baocun_changed.setText("确 认 修 改");
											mark = 1;
										}
									}
								}

							}

						} catch (JSONException e) {
							// Parse errors are only printed; the loading panel has already been
							// removed above.
							e.printStackTrace();
						}
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The panel is removed on failure too, so it never stays over the screen
						// after an error.
						AbDialogUtil.removeDialog(WangJiPasswordActivity.this);
						Toast.makeText(WangJiPasswordActivity.this,
								"网络错误" + statusCode, Toast.LENGTH_SHORT).show();
					}
				});

	}
}
