/*
 * Shows one doctor group's details from Intent extras, lets the user follow it, and hosts a
 * JiTuanZiXunListFragment for the lower content. onCreate fills the views, shows a locally saved
 * follower count if one exists, and then asks the server for the user's followed list so the
 * follow label can switch to "已关注". Tapping the follow row while it reads "加关注" posts a follow
 * request. On success it raises the shown count, saves that count locally, and queries the list
 * again. Back presses go to the fragment first.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.GuanZhuListBean;
import com.health.doctor_6p.fragment.JiTuanZiXunListFragment;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiTuanDecActivity extends BaseActivity {
	private JiTuanZiXunListFragment fragment;
	private View ll_add_guanzhu;
	private View ll_jiaru_jituan;
	private TextView tv_jituan_name;
	private TextView tv_jituan_chengyuan;
	private TextView tv_zixun_num;
	private TextView tv_jituan_dec;
	private TextView tv_create_doc;
	private TextView tv_is_guanzhu;
	private ImageView iv_jituan_photo;
	private TextView tv_zonghe_pingfen;
	private TextView tv_attentionCount;
	/**
	 * Identifies this group; it is sent as attentionId when following and compared with each row's
	 * docRelationId in the followed list.
	 */
	public String docRelationId;
	private AsyncHttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏键盘
		setMidText("医生集团");
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidContentView(R.layout.jituan_dec_activity);
		httpClient = new AsyncHttpClient();
		// This 10000 ms timeout applies to both the follow request and the list request.
		httpClient.setTimeout(10000);
		tv_jituan_name = (TextView) view.findViewById(R.id.tv_jituan_name);
		// getCharSequenceExtra(...).toString() needs the extra to be present, so callers must
		// supply circleName, docCount and docRelationId.
		tv_jituan_name.setText(getIntent().getCharSequenceExtra("circleName")
				.toString());

		tv_jituan_chengyuan = (TextView) view
				.findViewById(R.id.tv_jituan_chengyuan);
		tv_jituan_chengyuan.setText("集团成员:"
				+ getIntent().getCharSequenceExtra("docCount").toString());

		tv_zixun_num = (TextView) view.findViewById(R.id.tv_zixun_num);
		tv_zixun_num.setText("咨询数量:"
				+ getIntent().getCharSequenceExtra("adviceCount"));

		tv_jituan_dec = (TextView) view.findViewById(R.id.tv_jituan_dec);
		// A missing or empty remark hides the line instead of showing the bare prefix.
		if (TextUtils.isEmpty(getIntent().getStringExtra("circleRemark"))) {
			tv_jituan_dec.setVisibility(View.GONE);
		} else {
			tv_jituan_dec.setText("集团简介:"
					+ getIntent().getStringExtra("circleRemark"));
		}

		tv_create_doc = (TextView) view.findViewById(R.id.tv_create_doc);
		tv_create_doc.setText("创建大夫:"
				+ getIntent().getCharSequenceExtra("name"));

		tv_attentionCount = (TextView) view
				.findViewById(R.id.tv_attentionCount);

		iv_jituan_photo = (ImageView) view.findViewById(R.id.iv_jituan_photo);
		AbImageLoader imageLoader = AbImageLoader.newInstance(this);
		imageLoader.setErrorImage(R.drawable.jituan_photo);
		imageLoader.setLoadingImage(R.drawable.jituan_photo);
		// The image URL is Host.url plus the relative path from the extra; jituan_photo is shown
		// both while loading and on error.
		imageLoader.display(iv_jituan_photo, Host.url
				+ getIntent().getStringExtra("circleThemeFile"));

		// A count saved under the key held in QConditionValue wins over the attentionCount extra,
		// because addGuanZhu writes the incremented count there; e.g. extra "5", follow succeeds,
		// "6" is saved, and reopening the page shows 6.
		if (!TextUtils.isEmpty(AbSharedUtil.getString(JiTuanDecActivity.this,
				getIntent().getStringExtra("QConditionValue")))) {
			tv_attentionCount.setText(AbSharedUtil.getString(
					JiTuanDecActivity.this,
					getIntent().getStringExtra("QConditionValue")));
		} else {
			tv_attentionCount.setText(getIntent().getStringExtra(
					"attentionCount"));
		}

		docRelationId = getIntent().getCharSequenceExtra("docRelationId")
				.toString();

		tv_zonghe_pingfen = (TextView) view
				.findViewById(R.id.tv_zonghe_pingfen);
		tv_zonghe_pingfen
				.setText(getIntent().getStringExtra("circleScore"));

		ll_add_guanzhu = view.findViewById(R.id.ll_add_guanzhu);
		tv_is_guanzhu = (TextView) view.findViewById(R.id.tv_is_guanzhu);
		ll_add_guanzhu.setOnClickListener(this);
		ll_jiaru_jituan = view.findViewById(R.id.ll_jiaru_jituan);
		ll_jiaru_jituan.setOnClickListener(this);

		// onClick and onBackPressed both call this fragment, so it must be created here before any
		// click or back press.
		fragment = new JiTuanZiXunListFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_jituan_content, fragment).commit();
		// The label starts with the layout's text, and this query may change it to "已关注".
		guanZhuList(0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_btn_right:
			fragment.openPingJiaPage();
			break;
		case R.id.ll_jiaru_jituan:
			AbDialogUtil.showDialog(LoadingUtil
					.getOneButtonAlterView(JiTuanDecActivity.this, "服务暂未开通,敬请期待"));
			break;
		case R.id.ll_add_guanzhu:
			// Only the "加关注" label sends a request, so once guanZhuList sets "已关注", further taps
			// do nothing.
			if (tv_is_guanzhu.getText().toString().equals("加关注")) {
				addGuanZhu(docRelationId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加关注
	 */
	private void addGuanZhu(String id) {
		// Both callbacks remove this loading panel.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("attentionId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("token",
				AbSharedUtil.getString(JiTuanDecActivity.this, Constant.token));
		params.put("infoType", "111132");
		params.put("jsonValue", jsonObject.toString());

		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				AbDialogUtil.removeDialog(JiTuanDecActivity.this);
				String result = new String(arg2);

				// Success is judged by the substring "suc" anywhere in the raw body, not by
				// parsing it.
				if (result.contains("suc")) {
					Toast.makeText(JiTuanDecActivity.this, "关注成功",
							Toast.LENGTH_SHORT).show();
					// The new count is always the attentionCount extra plus one, not the displayed
					// value plus one; e.g. "5" gives 6. The same number is saved under
					// QConditionValue for onCreate to restore.
					tv_attentionCount
							.setText(""
									+ (Integer.parseInt(getIntent()
											.getStringExtra("attentionCount")) + 1));
					AbSharedUtil.putString(JiTuanDecActivity.this,
							getIntent().getStringExtra("QConditionValue"), ""
									+ (Integer.parseInt(getIntent()
											.getStringExtra("attentionCount")) + 1));
					// Fetches the list again so the label can become "已关注" now that this group is
					// followed.
					guanZhuList(1000);
				} else {
					Toast.makeText(JiTuanDecActivity.this, "关注失败",
							Toast.LENGTH_SHORT).show();
				}

				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				AbDialogUtil.removeDialog(JiTuanDecActivity.this);
				Toast.makeText(JiTuanDecActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 获取关注列表
	 */
	private void guanZhuList(final int type) {

		// Sends only the token and an empty jsonValue and shows no loading panel. A matching row
		// sets "已关注"; nothing here sets the label back to "加关注".
		RequestParams params = new RequestParams();
		params.put("token",
				AbSharedUtil.getString(JiTuanDecActivity.this, Constant.token));
		params.put("infoType", "111131");
		params.put("jsonValue", "");
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			private GuanZhuListBean guanZhuListBean;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Gson gson = new Gson();
				guanZhuListBean = gson.fromJson(result, GuanZhuListBean.class);
				// Scans every row; several matches just set the same label again.
				for (int i = 0; i < guanZhuListBean.rows.size(); i++) {
					if (guanZhuListBean.rows.get(i).docRelationId
							.equals(docRelationId)) {
						tv_is_guanzhu.setText("已关注");
					}
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(JiTuanDecActivity.this, "获取关注列表失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when the fragment's backPress() returns true.
		if (fragment.backPress()) {
			super.onBackPressed();
		}
	}
}
