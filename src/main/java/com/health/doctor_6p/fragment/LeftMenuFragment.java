/*
 * Builds the sliding side menu of MainActivity and shows either a logged-in profile panel or a
 * logged-out panel, chosen by the stored isLogin flag. While logged in, taps on its rows open
 * account screens. Two POSTs to Host.BaseUrl fill the panel: initData parses the profile into
 * userDecBean and the header views, and getHelthBean puts the userBeans text of the first returned
 * row into tv_helth_bean. Later clicks read userDecBean to build their extras, so before the
 * profile arrives they send empty strings or no extras. The version row fetches an XML manifest,
 * compares its version with the installed one, and can download an APK and open it once its
 * signatures match this app's. Logging out clears the flag, swaps the panels, sets a LoginFragment
 * in MainActivity and closes the menu.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.MainActivity;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.ChangeEmailActivity;
import com.health.doctor_6p.activity.ChangePasswordActivity;
import com.health.doctor_6p.activity.ChangePhoneNumActivity;
import com.health.doctor_6p.activity.ChangePhotoActivity;
import com.health.doctor_6p.activity.DoctorDataActivity;
import com.health.doctor_6p.activity.HelthDouActivity;
import com.health.doctor_6p.activity.MyGuanZhuActivity;
import com.health.doctor_6p.activity.RealNameActivity;
import com.health.doctor_6p.activity.ZiZhiRenZhenActivity;
import com.health.doctor_6p.bean.UserBean;
import com.health.doctor_6p.bean.UserDecBean;
import com.health.doctor_6p.utils.AlterDialogClickInterface;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.CircularImage;
import com.health.doctor_6p.view.NumberProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Is the one click listener for every row, the back icon and the logout button, and dispatches on
 * the view id in onClick.
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private View view;
	private AsyncHttpClient httpClient;
	/**
	 * Replaced on each successful getHelthBean response and read nowhere else in this class.
	 */
	private UserBean userBean = null;
	/**
	 * Stays null until initData gets a state without "err". The click cases that build extras
	 * check it for null first.
	 */
	private UserDecBean userDecBean = null;
	private LinearLayout ll_menu_person_data;
	private LinearLayout ll_change_photo;
	private LinearLayout ll_change_password;
	private LinearLayout ll_change_phone_num;
	private LinearLayout ll_change_email;
	private LinearLayout ll_menu_person_unlogin;
	private LinearLayout ll_menu_person_login;
	private ImageView iv_menu_back;
	private TextView tv_helth_bean;
	private TextView tv_user_name;
	private TextView tv_user_type;
	private TextView tv_change_phone_num;
	private LinearLayout ll_helth_dou;
	private LinearLayout ll_real_name;
	private LinearLayout ll_zi_zhi_ren_zheng;
	private Button btn_logout;// 退出登录
	private LinearLayout ll_my_guanzhu;// 我的关注
	private AbImageLoader imageLoader;
	private CircularImage iv_user_header_photo;
	private LinearLayout ll_check_version;

	/**
	 * Holds the Intent from the latest click. Each case assigns a fresh one before filling it.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds both login panels, and initView shows only one of them.
		view = inflater.inflate(R.layout.sliding_left_menu, null);
		iv_menu_back = (ImageView) view.findViewById(R.id.iv_menu_back);
		iv_menu_back.setOnClickListener(this);
		httpClient = new AsyncHttpClient();
		// The timeout is in milliseconds, so 30 * 1000 gives 30 seconds per request.
		httpClient.setTimeout(30 * 1000);
		initView();
		return view;
	}

	/**
	 * Needs the view from onCreateView, because every lookup goes through that field.
	 */
	private void initView() {
		ll_menu_person_data = (LinearLayout) view
				.findViewById(R.id.ll_menu_person_data);
		ll_menu_person_data.setOnClickListener(this);
		ll_change_photo = (LinearLayout) view.findViewById(R.id.ll_change_photo);
		ll_change_photo.setOnClickListener(this);
		ll_change_password = (LinearLayout) view.findViewById(R.id.ll_change_password);
		ll_change_password.setOnClickListener(this);
		ll_change_phone_num = (LinearLayout) view.findViewById(R.id.ll_change_phone_num);
		ll_change_phone_num.setOnClickListener(this);
		ll_change_email = (LinearLayout) view.findViewById(R.id.ll_change_email);
		ll_change_email.setOnClickListener(this);
		ll_real_name = (LinearLayout) view.findViewById(R.id.ll_real_name);
		ll_real_name.setOnClickListener(this);
		// The real-name row still gets the listener, but it stays hidden and cannot be tapped.
		ll_real_name.setVisibility(View.GONE);
		ll_zi_zhi_ren_zheng = (LinearLayout) view
				.findViewById(R.id.ll_zi_zhi_ren_zheng);
		ll_zi_zhi_ren_zheng.setOnClickListener(this);
		ll_helth_dou = (LinearLayout) view.findViewById(R.id.ll_helth_dou);
		ll_helth_dou.setOnClickListener(this);
		tv_user_type = (TextView) view.findViewById(R.id.tv_user_type);
		ll_menu_person_unlogin = (LinearLayout) view
				.findViewById(R.id.ll_menu_person_unlogin);
		ll_menu_person_unlogin.setOnClickListener(this);
		ll_menu_person_login = (LinearLayout) view
				.findViewById(R.id.ll_menu_person_login);
		btn_logout = (Button) view.findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		ll_my_guanzhu = (LinearLayout) view.findViewById(R.id.ll_my_guanzhu);
		ll_my_guanzhu.setOnClickListener(this);
		ll_check_version = (LinearLayout) view.findViewById(R.id.ll_check_version);
		ll_check_version.setOnClickListener(this);

		// Only one panel is visible at a time. Logged out, the logout button is hidden too, and
		// the logout confirm handler sets the same state again later.
		if (AbSharedUtil.getBoolean(getActivity(), Constant.isLogin, false)) {
			ll_menu_person_login.setVisibility(View.VISIBLE);
			ll_menu_person_unlogin.setVisibility(View.GONE);
		} else {
			ll_menu_person_login.setVisibility(View.GONE);
			ll_menu_person_unlogin.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.GONE);
		}

		tv_helth_bean = (TextView) view.findViewById(R.id.tv_helth_bean);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_change_phone_num = (TextView) view.findViewById(R.id.tv_change_phone_num);
		// The profile and the userBeans text load only for a logged-in user. The 0 tells initData
		// that no loading dialog is open to remove.
		if (AbSharedUtil.getBoolean(getActivity(), Constant.isLogin, false)) {
			initData(0);
			getHelthBean();
		}
		iv_user_header_photo = (CircularImage) view.findViewById(R.id.iv_user_header_photo);

	}

	/**
	 * Requests page 1 with 1 row, so at most one record is expected, and it shows only row 0.
	 * Failures are ignored, so the text view keeps its layout text.
	 */
	private void getHelthBean() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", "1");
			jsonObject.put("rows", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "111117");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the bytes with the platform default charset.
				String result = new String(responseBody);
				Gson gson = new Gson();
				userBean = gson.fromJson(result, UserBean.class);
				// An "err" state, such as an expired token, has no rows; a user without records has
				// an empty list.
				if (userBean.rows != null && !userBean.rows.isEmpty()) {
					tv_helth_bean.setText(userBean.rows.get(0).userBeans);
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * @param type
	 *            0表示启动时加载的数据，非0时加载成功后关闭加载对话框
	 */
	public void initData(final int type) {
		// Sends the stored userName with userType "2" and the stored token. The response's state
		// string holds the profile.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName", AbSharedUtil.getString(getActivity(),
					Constant.userName));
			jsonObject.put("userType", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "600039");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only callers that opened a loading dialog pass a non-zero type. The startup call
				// passes 0, so nothing is removed on success then. onFailure removes the dialog
				// whatever the type is.
				if (type != 0) {
					AbDialogUtil.removeDialog(getActivity());
				}
				String result = new String(responseBody);
				String state;
				try {
					state = new JSONObject(result).getString("state");
					// A state that contains "err" anywhere counts as rejected. The else branch
					// then calls onClick(btn_logout), and since isLogin is still true this shows
					// the logout confirmation and does not log out at once.
					if (!state.contains("err")) {
						// Drops the first and last characters before Gson parses the rest as one
						// object. For example, the state [{"userName":"a"}] becomes
						// {"userName":"a"}.
						state = state.substring(1, state.length() - 1);
						Gson gson = new Gson();
						userDecBean = gson.fromJson(state, UserDecBean.class);
						imageLoader = AbImageLoader.newInstance(getActivity());

						// The photo address is Host.url followed by the photomiddle path from the
						// profile.
						imageLoader.display(iv_user_header_photo, Host.url
								+ userDecBean.photomiddle);
						System.out.println(result);
						tv_user_name.setText(userDecBean.userName);
						tv_user_type.setText(userDecBean.userType);
					// An empty identifyMobile labels the row for verifying a phone. Any value
					// labels it for changing the phone.
					if(TextUtils.isEmpty(userDecBean.identifyMobile)){
						tv_change_phone_num.setText("手机认证");
					}else{
						tv_change_phone_num.setText("更换手机");	
					}
					} else {
						LeftMenuFragment.this.onClick(btn_logout);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "侧边栏数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
				if (Constant.isDebug) {
					Toast.makeText(getActivity(), "侧边栏数据加载失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Logged out, every click, whatever its id, only toggles the menu between open and closed,
		// so no screen can be opened.
		if (!AbSharedUtil.getBoolean(getActivity(), Constant.isLogin, false)) {
			if (((MainActivity) getActivity()).menu.isMenuShowing()) {
				((MainActivity) getActivity()).menu.showContent();
			} else {
				((MainActivity) getActivity()).menu.showMenu();
			}
		} else {
		switch (v.getId()) {
		// Only closes the menu. If the menu is already hidden, nothing happens.
		case R.id.iv_menu_back:
			if (((MainActivity) getActivity()).menu.isMenuShowing()) {
				((MainActivity) getActivity()).menu.showContent();
			}
			break;
		case R.id.ll_menu_person_data:
			intent = new Intent();
			if (userDecBean != null) {
				intent.putExtra("userDecBean", userDecBean);
			}
			intent.setClass(getActivity(), DoctorDataActivity.class);
			// Goes through the activity with request code 0, so any result goes to the activity's
			// onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_change_photo:
			intent = new Intent();
			// String concatenation turns a null photomiddle into the text "null". Before the profile
			// has loaded the photo is unknown and "" is sent, which the next screen needs.
			intent.putExtra("photomiddle", userDecBean == null ? "" : "" + userDecBean.photomiddle);
			intent.setClass(getActivity(), ChangePhotoActivity.class);
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_change_password:
			intent = new Intent();
			intent.setClass(getActivity(), ChangePasswordActivity.class);
			getActivity().startActivityForResult(intent, 0);
			break;
		// isIdentify and identifyPhoneNum follow the same empty test as the label set in initData.
		// With no profile loaded, the screen opens with no extras.
		case R.id.ll_change_phone_num:// 手机认证
			intent = new Intent();
			if (userDecBean != null) {
				if(TextUtils.isEmpty(userDecBean.identifyMobile)){
					intent.putExtra("phoneNum", userDecBean.mobile);
					intent.putExtra("identifyPhoneNum", "");
					intent.putExtra("isIdentify", false);
				}else{
					intent.putExtra("phoneNum", userDecBean.mobile);
					intent.putExtra("identifyPhoneNum", userDecBean.identifyMobile);
					intent.putExtra("isIdentify", true);
				}
			}
			intent.setClass(getActivity(), ChangePhoneNumActivity.class);// 手机认证
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_change_email:
			intent = new Intent();
			if (userDecBean != null) {
				// The key "identifyMobile" carries userDecBean.mobile here, not
				// userDecBean.identifyMobile.
				intent.putExtra("identifyMobile", userDecBean.mobile);
				intent.putExtra("identifyEmail", userDecBean.email);
			}
			intent.setClass(getActivity(), ChangeEmailActivity.class);// 修改邮箱
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_real_name:
			intent = new Intent();
			intent.setClass(getActivity(), RealNameActivity.class);
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_zi_zhi_ren_zheng:// 资质
			intent = new Intent();
			intent.setClass(getActivity(), ZiZhiRenZhenActivity.class);
			getActivity().startActivityForResult(intent, 0);
			break;
		case R.id.ll_helth_dou:
			intent = new Intent();
			// The next screen needs username and usertype, so "" stands in until the profile loads.
			intent.putExtra("username", userDecBean == null ? "" : userDecBean.userName);
			intent.putExtra("usertype", userDecBean == null ? "" : userDecBean.userType);
			intent.putExtra("photomiddle", userDecBean == null ? "" : userDecBean.photomiddle);
			intent.setClass(getActivity(), HelthDouActivity.class);
			// Unlike the account screens above, these two start from the fragment and expect no
			// result.
			startActivity(intent);
			break;
		case R.id.ll_my_guanzhu://我的关注
			intent = new Intent();
			intent.setClass(getActivity(), MyGuanZhuActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_check_version:
			checkVersion();
			break;
		case R.id.btn_logout:// 退出登录
			// The right button confirms and the left one only closes the dialog.
			AlterDialogClickInterface dialogClick = new AlterDialogClickInterface() {
				@Override
				public void onRightButtonClick() {
					AbDialogUtil.removeDialog(getActivity());
					// The flag is cleared first so that the onClick(iv_menu_back) call below takes
					// the logged-out branch. Because the menu is open, that branch calls
					// showContent and closes it.
					AbSharedUtil.putBoolean(getActivity(), Constant.isLogin,
							false);
					ll_menu_person_login.setVisibility(View.GONE);
					ll_menu_person_unlogin.setVisibility(View.VISIBLE);
					btn_logout.setVisibility(View.GONE);
					((MainActivity) getActivity())
							.setFragment(new LoginFragment());
					LeftMenuFragment.this.onClick(iv_menu_back);
				}

				@Override
				public void onLeftButtonClick() {
					AbDialogUtil.removeDialog(getActivity());
				}
			};
			AbDialogUtil.showDialog(LoadingUtil.getAlterView(getActivity(),
					"您确定要退出登录吗?", dialogClick));

			break;
		}
		}
	}

	
	/**
	 * Shows a loading panel, fetches Host.VERSION_URL and parses it as XML. It then compares the
	 * "ver" value with getVersionName and offers the update dialog.
	 */
	private void checkVersion() {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		httpClient.get(Host.VERSION_URL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//解析版本信息，存在map集合当中
				AbDialogUtil.removeDialog(getActivity());
				Map<String,String> map = null;
				String result = new String(responseBody);
				try {
					byte[] bs = result.getBytes("UTF-8");
					//1.根据响应内容得到输入流，然后对其进行解析
					InputStream in = new ByteArrayInputStream(bs);
					//2.拿到Pull解析器，初始化解析器，制定要解析的数据，以及其字符编码
					XmlPullParser parser = Xml.newPullParser();//获取解析器
					parser.setInput(in, "UTF-8");//解析制定的文档
					int eventType = parser.getEventType();//获取xml文档的解析条件状态
					while(eventType != XmlPullParser.END_DOCUMENT){
						switch(eventType){
						case XmlPullParser.START_DOCUMENT:
							// START_DOCUMENT is the first event of a fresh parser, so the map
							// exists before any tag is handled.
							map = new HashMap<String,String>();
							break;
						case XmlPullParser.START_TAG://标签开始
							// Steps onto the element's text and stores it as "url". The
							// parser.next() at the end of the loop then moves past that text.
							if(parser.getName().equals("UrlAndroid")){
								eventType = parser.next();
								map.put("url", parser.getText());
							}else if(parser.getName().equals("File")){
								// Reads attributes by position as version, name and package. Only
								// a File element whose third attribute is "androidDoctor" fills
								// "ver" and "name", and if there are several, the last one wins.
								String version = parser.getAttributeValue(0);
								String name = parser.getAttributeValue(1);
								String packageName = parser.getAttributeValue(2);
								if(packageName.equals("androidDoctor")){
									map.put("ver",version);
									map.put("name", name);
								}
							}
							break;
						}
						eventType = parser.next();
					}
					map.size();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// Plain string equality against the installed versionName, so any difference,
					// not only a newer one, offers an update. Anything thrown in this block,
					// including by getVersionName, lands in the catch below, which tells the user.
					if (map.get("ver").equals(getVersionName())) {
						Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
					} else {
						// The download address joins the two values with nothing between them. For
						// example, url "X/" and name "Y.apk" give "X/Y.apk".
						final String url = map.get("url")+map.get("name");
						final View progress = View.inflate(getActivity(), R.layout.tips_progress_dialog, null);
						final NumberProgressBar progressBar = (NumberProgressBar) progress.findViewById(R.id.progressBar);
						AbDialogUtil.showDialog(LoadingUtil.getAlterView(getActivity(), "有新的版本，是否进行更新", new AlterDialogClickInterface() {
							
							@Override
							public void onRightButtonClick() {
								HttpUtils httpUtils = new HttpUtils();
								httpUtils.download(url, "/sdcard/androidDoctor.apk", true, true, new RequestCallBack<File>() {
									
									@Override
									public void onStart() {
										// The progress view cannot be cancelled, so it stays until
										// onSuccess or onFailure removes it.
										AbDialogUtil.showDialog(progress).setCancelable(false);
									}

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
										// Multiplies before dividing so the integer percent isn't
										// truncated to 0. For example, current 512 of total 2048
										// gives 51200 / 2048 = 25.
										progressBar.setProgress((int) (current*100/total));
									}
									
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										AbDialogUtil.removeDialog(getActivity());
										// A file that fails the signature check is deleted and
										// reported as a failed download. Only a matching APK is
										// passed to the package installer.
										if (!isSignedLikeThisApp(responseInfo.result)) {
											responseInfo.result.delete();
											Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
											return;
										}
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.fromFile(responseInfo.result),
														"application/vnd.android.package-archive");
										startActivity(intent);
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										AbDialogUtil.removeDialog(getActivity());
										Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
							
							@Override
							public void onLeftButtonClick() {
								AbDialogUtil.removeDialog(getActivity());
							}
						}));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "检查更新失败", Toast.LENGTH_SHORT).show();
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name, and has a signature array equal element by element, in order, to the installed
	 * one. A null file or a missing installed package gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		if (apk == null) {
			return false;
		}
		PackageManager packageManager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = packageManager.getPackageArchiveInfo(
				apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns the versionName of the installed package, with flags 0. A NameNotFoundException
	 * escapes as the declared Exception and is handled by the caller's catch.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是你当前类的包名，0表示不附加额外标志
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}
	
}
