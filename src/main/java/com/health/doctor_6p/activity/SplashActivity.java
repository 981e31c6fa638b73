/*
 * Shows a fading splash image and then always moves on to MainActivity. When a saved login flag is
 * set, it posts the stored user name and password to the login URL. On a "suc" state it stores the
 * returned token and keeps the flag; on any other state or a network failure it clears the flag.
 * Replies that arrive in under 3000 ms are padded with a background sleep, so the splash lasts
 * about 3 seconds. Without a saved login, a 2000 ms sleep is used instead. The flows end by
 * sending SHOUYE to the handler, which starts MainActivity and finishes this screen.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.Token;
import com.health.doctor_6p.utils.AnimationController;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.apache.http.Header;

public class SplashActivity extends FragmentActivity {
	private ImageView iv_splsh;
	/**
	 * Message code the handler reacts to by opening MainActivity and closing the splash.
	 */
	private final int SHOUYE = 0;
	private final int LOAD = 1;
	private Token token;
	private Date date;
	/**
	 * Request start and reply times in milliseconds; their difference is the login round trip used
	 * to pad the splash.
	 */
	private long currentTime,currentTime2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		iv_splsh = (ImageView) findViewById(R.id.iv_splsh);
		AnimationController.fadeIn(iv_splsh, 2500, 0);
		
		// The default is false, so a first run with nothing saved takes the plain timed path.
		if (AbSharedUtil.getBoolean(this, Constant.isLogin, false)) {
			date = new Date();
			currentTime = date.getTime();
			login(AbSharedUtil.getString(this, Constant.userName),
					AbSharedUtil.getString(this, Constant.password));
		}else{
			// The sleep runs on a worker thread so the UI thread is not blocked; the handler
			// brings the result back to it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						handler.sendEmptyMessage(SHOUYE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void login(final String userName, final String password) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(5*1000);
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);
		params.put("userType", "1");
		httpClient.post(Host.loginUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Date date2 = new Date();
						String result = new String(responseBody);
						Gson gson = new Gson();
						token = gson.fromJson(result, Token.class);
						currentTime2=date2.getTime();
						// Example: a request started at 1000 ms and answered at 2200 ms gives time
						// 1200, so the thread sleeps 1800 ms and the splash ends about 3000 ms
						// after the request.
						final long time = currentTime2 - currentTime;
						if (time < 3000) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(3000-time);
										// Preferences are written only after the pause, on the
										// worker thread.
										if (token.state.equals("suc")) {
											AbSharedUtil.putBoolean(
													SplashActivity.this,
													Constant.isLogin, true);
											AbSharedUtil
													.putString(
															SplashActivity.this,
															Constant.userName,
															userName);
											AbSharedUtil.putString(
													SplashActivity.this,
													Constant.password,
													password);
											AbSharedUtil.putString(
													SplashActivity.this,
													Constant.token,
													token.token);
											handler.sendEmptyMessage(SHOUYE);
										} else {
											handler.sendEmptyMessage(SHOUYE);
											AbSharedUtil
													.putBoolean(
															SplashActivity.this,
															Constant.isLogin,
															false);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else{
							// Slow reply: navigate at once, store the token only on "suc", and set
							// the flag to whether the state was "suc".
							handler.sendEmptyMessage(SHOUYE);
							if (token.state.equals("suc")) {
								AbSharedUtil.putString(SplashActivity.this, Constant.token, token.token);
							}
							AbSharedUtil
									.putBoolean(
											SplashActivity.this,
											Constant.isLogin,
											token.state.equals("suc"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Shows the HTTP status code and clears the flag, so the next launch skips
						// the automatic login.
						Toast.makeText(SplashActivity.this,
								"登陆失败,请重新登陆" + statusCode, Toast.LENGTH_SHORT)
								.show();
						AbSharedUtil.putBoolean(SplashActivity.this,
								Constant.isLogin, false);
						handler.sendEmptyMessage(SHOUYE);
					}
				});
	}

	/**
	 * Created during construction on the main thread, so its messages are handled there; other
	 * message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOUYE:
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
