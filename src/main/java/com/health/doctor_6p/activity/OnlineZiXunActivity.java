/*
 * Loads a user's consultation records from the server and shows them in a pull-to-refresh list
 * grouped by month. onCreate reads the userId extra, sets up the views and starts the first load.
 * initData posts a request that always asks for page 1 with a row count; a header pull resets the
 * count to 100 and a footer pull grows it by 5, so every load fetches again from the first record.
 * The parsed reply either shows the empty-state view or goes to classifyData. classifyData
 * rebuilds the shared list field of month headers and records, and MyAdapter reads that field on
 * every call.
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.OnLineBean;
import com.health.doctor_6p.bean.OnlineZixunBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineZiXunActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ListView lv_online_zixun;
	private MyAdapter adapter;
	private AbImageLoader imageLoader;
	private AsyncHttpClient httpClient;
	private OnlineZixunBean onlineZixunBean;
	private OnLineBean onLineBean;
	private List<OnlineZixunBean.Rows> rows;
	private String yearAndMoon, date;
	private HashSet<String> hashSet;
	private Iterator it;
	private List<OnLineBean> list;
	private View rl_no_data,iv_line;
	private int ff = 0;
	/**
	 * Set true by either pull listener; while true, both response handlers close the header and
	 * footer indicators.
	 */
	private Boolean isRefresh = false;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Load types passed to initData; the 0 used by onCreate matches neither, so the first load
	 * keeps row unchanged and classifyData installs a new adapter.
	 */
	private final int HEADERREFRUSH = 1;
	private final int FOOTERREFRUSH = 2;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("在线咨询");
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidContentView(R.layout.on_line_zixun_activity);

		imageLoader = AbImageLoader.newInstance(OnlineZiXunActivity.this);
		imageLoader.setLoadingImage(R.drawable.user_head_img);
		imageLoader.setErrorImage(R.drawable.user_head_img);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(20 * 1000);

		// The launching intent must carry a userId extra, since toString is called on the result
		// without a null check.
		userId = getIntent().getCharSequenceExtra("userId").toString();

		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(OnlineZiXunActivity.this);
		mAbPullToRefreshView.setOnFooterLoadListener(OnlineZiXunActivity.this);
		mAbPullToRefreshView.getHeaderView().setStateTextSize(0);
		mAbPullToRefreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
		mAbPullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
		mAbPullToRefreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));
		lv_online_zixun = (ListView) view.findViewById(R.id.lv_online_zixun);
		rl_no_data = view.findViewById(R.id.rl_no_data);
		iv_line = view.findViewById(R.id.iv_line);
		// Type 0 marks the initial load, which is neither a header nor a footer pull.
		initData(0);
	}

	/**
	 * Number of records asked for, always counted from page 1; it starts at 100, grows in steps of
	 * 5 on footer loads and a header pull resets it.
	 */
	private int row = 100;

	private void initData(final int type) {

		// The loading panel shown here is removed in both onSuccess and onFailure.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(OnlineZiXunActivity.this));

		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		if (type == HEADERREFRUSH) {

			row = 100;
		} else if (type == FOOTERREFRUSH) {
			// Grows only while the previous reply's total is larger than the current count, e.g.
			// total "120" with row 100 gives 105; total must parse as an integer. Otherwise a
			// toast is shown and the request goes out with the same count.
			if (onlineZixunBean != null && Integer.parseInt(onlineZixunBean.total) > row) {

				row = row + 5;
			} else {
				Toast.makeText(OnlineZiXunActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
			}

		}
		try {
			jsonObject.put("page", "1");
			jsonObject.put("rows", row + "");
			jsonObject.put("userId", userId);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The session token is read from shared preferences on every request.
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "200008");// 网络请求值
		params.put("jsonValue", jsonObject.toString());

		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			private Gson gson = null;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (isRefresh) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				AbDialogUtil.removeDialog(OnlineZiXunActivity.this);

				// The body is decoded with the platform default charset before Gson parses it.
				String result = new String(responseBody);
				gson = new Gson();
				onlineZixunBean = gson.fromJson(result, OnlineZixunBean.class);
				// A state containing "err" shows the empty state, even if it parsed into rows.
				if (onlineZixunBean.state != null && onlineZixunBean.state.contains("err")) {

					rl_no_data.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
					iv_line.setVisibility(View.GONE);

				} else {

					// A null rows list and an empty one both lead to the same empty-state view.
					if (onlineZixunBean.rows == null) {

						rl_no_data.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
						iv_line.setVisibility(View.GONE);

					} else if (onlineZixunBean.rows.size() == 0) {

						rl_no_data.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
						iv_line.setVisibility(View.GONE);

					} else if (onlineZixunBean.rows != null) {
						classifyData(onlineZixunBean, type);
					}
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (isRefresh) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				AbDialogUtil.removeDialog(OnlineZiXunActivity.this);
				// In debug builds the raw HTTP status code is shown instead of the generic
				// message.
				if (Constant.isDebug) {
					Toast.makeText(OnlineZiXunActivity.this, statusCode + "", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(OnlineZiXunActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Builds one flat list. Each distinct seven-character prefix of endTime (year and month) gets
	 * a header item of type "0", followed by that month's records of type "1" in server order.
	 * The months keep the order in which they first appear in the server's rows. Every endTime
	 * must be at least 7 characters long.
	 */
	private void classifyData(OnlineZixunBean onlineZixunBean, int type) {
		// Kept in a field so both loops below walk the same rows.
		rows = onlineZixunBean.rows;
		// The LinkedHashSet keeps months in the order they first appear; a plain HashSet would not
		// keep the month headers in that order.
		hashSet = new LinkedHashSet<String>();
		list = new ArrayList<OnLineBean>();
		for (OnlineZixunBean.Rows row : rows) {
			yearAndMoon = row.endTime.substring(0, 7);
			hashSet.add(yearAndMoon);
		}
		it = hashSet.iterator();
		while (it.hasNext()) {
			date = (String) it.next();
			onLineBean = new OnLineBean();
			onLineBean.type = 0 + "";
			onLineBean.titleDate = date;
			list.add(onLineBean);
			// Every row is scanned again for each month, so the work is months times rows, and a
			// record appears under exactly one header.
			for (OnlineZixunBean.Rows row : rows) {
				if (row.endTime.substring(0, 7).equals(date)) {
					onLineBean = new OnLineBean();
					onLineBean.type = 1 + "";
					onLineBean.consultNum = row.consultNum;
					onLineBean.costNumber = row.costNumber;
					onLineBean.docId = row.docId;
					onLineBean.endTime = row.endTime;
					onLineBean.name = row.name;
					onLineBean.photoSmall = row.photoSmall;
					onLineBean.userId = row.userId;
					list.add(onLineBean);
				}
			}
		}

		// notifyDataSetChanged is enough for pulls because the adapter reads the list field, which
		// now points to the freshly built list.
		if ((type == HEADERREFRUSH || type == FOOTERREFRUSH) && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MyAdapter();
			lv_online_zixun.setAdapter(adapter);
		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The count includes the month header items as well as the records.
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the bean; callers must read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(OnlineZiXunActivity.this,
						R.layout.online_list_item, null);
				holder = new ViewHolder();
				holder.ll_time_circle = (LinearLayout) convertView
						.findViewById(R.id.ll_time_circle);
				holder.ll_user_dec = (LinearLayout) convertView
						.findViewById(R.id.ll_user_dec);
				holder.tv_moon = (TextView) convertView
						.findViewById(R.id.tv_moon);
				holder.tv_year = (TextView) convertView
						.findViewById(R.id.tv_year);
				holder.tv_time_dec = (TextView) convertView
						.findViewById(R.id.tv_time_dec);
				holder.tv_online_zixun_username = (TextView) convertView
						.findViewById(R.id.tv_online_zixun_username);
				holder.tv_online_zixun_goumai = (TextView) convertView
						.findViewById(R.id.tv_online_zixun_goumai);
				holder.tv_online_zixun_used = (TextView) convertView
						.findViewById(R.id.tv_online_zixun_used);
				holder.iv_user_photo = (ImageView) convertView
						.findViewById(R.id.iv_user_photo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Type "0" items show only the month circle and type "1" items show only the user
			// block, since recycled views may hold either.
			if (list.get(position).type.equals("0")) {

				holder.ll_time_circle.setVisibility(View.VISIBLE);
				holder.ll_user_dec.setVisibility(View.GONE);
				String date = list.get(position).titleDate;
				// titleDate is the seven-character year-month prefix, so substring(5) yields the
				// two month characters and substring(0, 4) the four year characters.
				String moon = date.substring(5);
				String year = date.substring(0, 4);
				holder.tv_moon.setText(moon + "月");
				holder.tv_year.setText(year);

			} else if (list.get(position).type.equals("1")) {

				holder.ll_time_circle.setVisibility(View.GONE);
				holder.ll_user_dec.setVisibility(View.VISIBLE);
				// The listener is set again on every bind because row views are recycled and each
				// click must use this position.
				holder.ll_user_dec.setOnClickListener(new View.OnClickListener() {
					// 点击进入历史消息记录
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// The record's userId and docId are passed on so CustomMessageList can
						// open that consultation's message history.
						intent.putExtra("userId", list.get(position).userId);
						intent.putExtra("docId", list.get(position).docId);
						intent.setClass(OnlineZiXunActivity.this,
								CustomMessageList.class);
						startActivity(intent);
					}
				});
				holder.tv_time_dec
						.setText(list.get(position).endTime.replace("T", " "));
				holder.tv_online_zixun_username.setText(list.get(position).name);
				// Html.fromHtml renders the count in the font colour while the label stays plain.
				holder.tv_online_zixun_goumai.setText(Html
						.fromHtml("购买咨询:<font color='#FFB90F'> "
								+ list.get(position).costNumber + "</font>次"));
				holder.tv_online_zixun_used.setText(Html
						.fromHtml("使用:<font color='#FFB90F'> "
								+ list.get(position).consultNum + "</font>次"));
				// photoSmall is a path appended to Host.url to build the image address.
				imageLoader.display(holder.iv_user_photo, Host.url
						+ list.get(position).photoSmall);
			}

			return convertView;
		}
	}

	class ViewHolder {
		LinearLayout ll_time_circle, ll_user_dec;
		TextView tv_moon, tv_year, tv_time_dec, tv_online_zixun_username,
				tv_online_zixun_goumai, tv_online_zixun_used;
		ImageView iv_user_photo;

	}

	/**
	 * Both pull handlers mark the load as a refresh so the response closes the pull indicators.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		isRefresh = true;
		initData(HEADERREFRUSH);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = true;
		initData(FOOTERREFRUSH);
	}

}
