/*
 * Lists the doctor groups the user follows and lets them unfollow a group or open its detail page.
 * initData posts the list request, stores the parsed GuanZhuListBean in a field, and then either
 * shows the empty-state view or attaches a new MyAdapter that reads that field. Each row has two
 * tap targets. One calls quxiaoGuanzhu, which on a "suc" reply reloads everything through
 * initData. The other starts JiTuanDecActivity with the row's fields as extras. The adapter, the
 * unfollow request and the click listeners all index into the same shared field, so a position
 * always refers to the most recently loaded list.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanZhuActivity extends BaseActivity {

	private ListView lv_guanzhu_jituan_list;
	private AsyncHttpClient httpClient;
	/**
	 * Replaced on every successful load; getCount, getView, the row listeners and quxiaoGuanzhu
	 * all read rows from it by position.
	 */
	private GuanZhuListBean guanZhuListBean;
	private AbImageLoader imageLoader;
	private View ll_has_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("我的关注");
		setRightBtnImage(0);
		setLeftBtnImage(R.drawable.back_icon);
		setMidContentView(R.layout.my_guan_zhu_activity);

		lv_guanzhu_jituan_list = (ListView) view
				.findViewById(R.id.lv_guanzhu_jituan_list);
		ll_has_no_data = view.findViewById(R.id.ll_has_no_data);

		httpClient = new AsyncHttpClient();
		// This 20000 ms timeout applies to both the list and the unfollow requests.
		httpClient.setTimeout(20000);
		// One loader is shared by every row's image.
		imageLoader = AbImageLoader.newInstance(MyGuanZhuActivity.this);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both callbacks remove this panel.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(MyGuanZhuActivity.this));

		RequestParams params = new RequestParams();
		params.put("token",
				AbSharedUtil.getString(MyGuanZhuActivity.this, Constant.token));
		params.put("infoType", "111131");
		params.put("jsonValue", "");
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			private MyAdapter adapter;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				AbDialogUtil.removeDialog(MyGuanZhuActivity.this);
				String result = new String(arg2);
				Gson gson = new Gson();
				guanZhuListBean = gson.fromJson(result, GuanZhuListBean.class);

				// Gson returns null for an empty body, and in that case the views are left
				// untouched.
				if (guanZhuListBean != null) {
					if (guanZhuListBean.rows.size() == 0) { //若服务器返回的医生集团的个数为空，则显示没有数据的图像，不显示listView
						ll_has_no_data.setVisibility(View.VISIBLE);
						lv_guanzhu_jituan_list.setVisibility(View.GONE);
					} else {
						// Each reload binds a fresh adapter to the new rows rather than updating
						// the old one.
						adapter = new MyAdapter();
						lv_guanzhu_jituan_list.setAdapter(adapter);
					}
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				AbDialogUtil.removeDialog(MyGuanZhuActivity.this);
				Toast.makeText(MyGuanZhuActivity.this, "获取关注列表失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 取消关注
	 */
	private void quxiaoGuanzhu(final int position) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(MyGuanZhuActivity.this));

		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends the row's id field, not its docRelationId. A bad position makes get() throw
			// before any request is sent.
			jsonObject.put("id", guanZhuListBean.rows.get(position).id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(MyGuanZhuActivity.this, Constant.token));
		params.put("infoType", "111126");
		params.put("jsonValue", jsonObject.toString());

		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			private MyAdapter adapter;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				AbDialogUtil.removeDialog(MyGuanZhuActivity.this);
				String result = new String(arg2);

				// Success is detected by the substring "suc"; reloading through initData then
				// removes the unfollowed group from the list. Any other reply only closes the
				// panel.
				if (result.contains("suc")) {
					Toast.makeText(MyGuanZhuActivity.this, "取消关注成功",
							Toast.LENGTH_SHORT).show();
					initData();
					
				}

				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				AbDialogUtil.removeDialog(MyGuanZhuActivity.this);
				Toast.makeText(MyGuanZhuActivity.this, "获取关注列表失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the size of the current bean, so it changes whenever initData replaces the
			// field.
			return guanZhuListBean.rows.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read straight from guanZhuListBean by position, so getItem and getItemId
			// are not used for data.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The final copy lets the click listeners below capture the position at bind time.
			final int m = position;
			ViewHolder holder;
			// The view holder pattern: a row is inflated and searched once, and a recycled
			// convertView reuses the cached lookups from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MyGuanZhuActivity.this,
						R.layout.guanzhu_jituan_list, null);
				holder.iv_jituan_photo = (ImageView) convertView
						.findViewById(R.id.iv_jituan_photo);
				holder.ll_add_guanzhu = (LinearLayout) convertView
						.findViewById(R.id.ll_add_guanzhu);
				holder.tv_jituan_dec = (TextView) convertView
						.findViewById(R.id.tv_jituan_dec);
				holder.tv_jituan_name = (TextView) convertView
						.findViewById(R.id.tv_jituan_name);
				holder.ll_jituan_go = (LinearLayout) convertView
						.findViewById(R.id.ll_jituan_go);
				holder.tv_jituan_chengyuan = (TextView) convertView
						.findViewById(R.id.tv_jituan_chengyuan);
				holder.tv_zixun_num = (TextView) convertView
						.findViewById(R.id.tv_zixun_num);
				holder.tv_create_time = (TextView) convertView
						.findViewById(R.id.tv_create_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.display(holder.iv_jituan_photo, Host.url
					+ guanZhuListBean.rows.get(position).photosmall);
			holder.tv_jituan_dec
					.setText(guanZhuListBean.rows.get(position).circleRemark);
			holder.tv_jituan_name
					.setText(guanZhuListBean.rows.get(position).circleName);
			// Html.fromHtml renders the count in the given font color after the plain label.
			holder.tv_jituan_chengyuan.setText(Html.fromHtml("集团成员: <font color='#FFB90F'>"
					+ guanZhuListBean.rows.get(position).docCount + "</font>"));
			holder.tv_zixun_num.setText(Html.fromHtml("咨询次数: <font color='#FFB90F'>"
					+ guanZhuListBean.rows.get(position).adviceCount + "</font>"));
			holder.tv_create_time
					.setText("创建时间: "+guanZhuListBean.rows.get(position).createTime.replace("T", " "));

			// The listeners are set again on every bind so that a recycled row acts on its current
			// position rather than an old one.
			holder.ll_add_guanzhu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					quxiaoGuanzhu(m);
				}
			});

			holder.ll_jituan_go.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// Both QConditionValue and docRelationId carry the group's docRelationId, so
					// JiTuanDecActivity saves its follower count under the group id. photosmall is
					// passed as circleThemeFile.
					intent.putExtra("QConditionValue",
							guanZhuListBean.rows.get(m).docRelationId);
					intent.putExtra("circleName",
							guanZhuListBean.rows.get(m).circleName);
					intent.putExtra("docCount",
							guanZhuListBean.rows.get(m).docCount);
					intent.putExtra("adviceCount",
							guanZhuListBean.rows.get(m).adviceCount);
					intent.putExtra("name",
							guanZhuListBean.rows.get(m).name);
					intent.putExtra("circleRemark",
							guanZhuListBean.rows.get(m).circleRemark);
					intent.putExtra("docRelationId",
							guanZhuListBean.rows.get(m).docRelationId);
					intent.putExtra("circleThemeFile",
							guanZhuListBean.rows.get(m).photosmall);
					intent.setClass(MyGuanZhuActivity.this,
							JiTuanDecActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's looked-up views, stored as the row view's tag.
	 */
	class ViewHolder {
		private ImageView iv_jituan_photo;
		private TextView tv_jituan_chengyuan;
		private TextView tv_jituan_name;
		private LinearLayout ll_add_guanzhu;
		private TextView tv_zixun_num;
		private LinearLayout ll_jituan_go;
		private TextView tv_jituan_dec;
		private TextView tv_create_time;
	}
}
