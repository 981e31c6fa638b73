/*
 * Lists a user's health-bean records, with pull-down refresh and load-more. getHelthBean posts a
 * request for page 1 with the row count kept in rows. Each reply replaces the shared userBean,
 * sets the balance header and calls initView, which creates or refreshes MyAdapter. MyAdapter
 * reads userBean.rows directly, so a new reply shows once notifyDataSetChanged runs. Loading more
 * therefore fetches the whole list again with ten more rows rather than the next page, and a
 * refresh resets the count to ten.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.health.doctor_6p.bean.UserBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.CircularImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelthDouActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private CircularImage iv_user_header_photo;
	private TextView tv_helth_bean;
	private TextView tv_user_name;
	private TextView tv_user_type;
	private UserBean userBean;
	/**
	 * Number of records asked for: it starts at 10, grows by 10 on each load-more and goes back to
	 * 10 on refresh.
	 */
	private int rows = 10;
	private AsyncHttpClient httpClient;
	private ListView lv_helth_bean;
	private MyAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidText("健康豆");
		setMidContentView(R.layout.helth_dou_activity);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setStateTextSize(0);
		mAbPullToRefreshView.getHeaderView().setTextColor(
				getResources().getColor(R.color.light_blue));
		mAbPullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
		mAbPullToRefreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));
		iv_user_header_photo = (CircularImage) view
				.findViewById(R.id.iv_user_header_photo);
		AbImageLoader imageLoader = AbImageLoader.newInstance(this);
		// The avatar path comes from the "photomiddle" extra and is appended to Host.url.
		imageLoader.display(iv_user_header_photo,
				Host.url + getIntent().getCharSequenceExtra("photomiddle"));
		tv_helth_bean = (TextView) view.findViewById(R.id.tv_helth_bean);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		// The username and usertype extras must be present, since toString is called on each.
		tv_user_name.setText(getIntent().getCharSequenceExtra("username")
				.toString());
		tv_user_type = (TextView) view.findViewById(R.id.tv_user_type);
		tv_user_type.setText(getIntent().getCharSequenceExtra("usertype")
				.toString());

		lv_helth_bean = (ListView) view.findViewById(R.id.lv_helth_bean);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);
		// First load, type 0, which creates the adapter once a reply arrives.
		getHelthBean(0);
	}

	// type: 0 = first load, 1 = pull-down refresh, 2 = load more
	private void getHelthBean(final int type) {
		// Load more checks total from an earlier response, when there is one. With total 25, rows
		// goes 10→20→30, and the next try (30→40) stops because 30 > 25.
		if (type == 2) {
			rows += 10;
			if (userBean != null && rows - 10 > Integer.parseInt(userBean.total)) {
				Toast.makeText(HelthDouActivity.this, "已没有跟多数据", Toast.LENGTH_SHORT)
						.show();
				mAbPullToRefreshView.onFooterLoadFinish();
				return;
			}
		} else if (type == 1) {
			// A refresh after several load-mores shrinks the list back to the first ten records.
			rows = 10;
		}
		// Shown for every request that gets past the check above; both response callbacks remove
		// it.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The page is always 1, so each reply holds the first rows records; a request for 30
			// rows covers the 20 already shown plus ten more.
			jsonObject.put("page", "1");
			jsonObject.put("rows", String.valueOf(rows));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111117");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				AbDialogUtil.removeDialog(HelthDouActivity.this);
				String result = new String(arg2);
				Gson gson = new Gson();
				// The previous userBean is replaced, and the total of this new one is what the
				// next load-more check reads.
				userBean = gson.fromJson(result, UserBean.class);
				// The header balance comes from the first row; with no records it is 0.
				tv_helth_bean.setText(userBean.rows.isEmpty() ? "0" : userBean.rows.get(0).userBeans);
				initView(type);
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				AbDialogUtil.removeDialog(HelthDouActivity.this);
				// For type 0 nothing else happens here: the adapter is not created and the list
				// stays empty until a refresh or load-more succeeds.
				if (type == 1) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				} else if (type == 2) {
					// No rows arrived, so the count goes back.
					rows -= 10;
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		});
	}

	/**
	 * Type 0 creates the adapter. Types 1 and 2 close their pull indicator and reuse that adapter,
	 * or create it when the first load failed.
	 */
	private void initView(int type) {
		if (type == 0) {
			adapter = new MyAdapter();
			lv_helth_bean.setAdapter(adapter);
		} else {
			if (type == 1) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
			} else if (type == 2) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			if (adapter == null) {
				adapter = new MyAdapter();
				lv_helth_bean.setAdapter(adapter);
			}
			// The adapter re-reads userBean.rows, which now holds the new reply.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Holds no list of its own; every method reads the current userBean, which is always set
	 * before the adapter is first created.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userBean.rows.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, so rows are told apart only by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated once and keeps its TextViews in a ViewHolder tag; a recycled row
			// only gets new text.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(HelthDouActivity.this,
						R.layout.helth_bean_list_item, null);
				viewHolder.tv_why_plus_bean = (TextView) convertView
						.findViewById(R.id.tv_why_plus_bean);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_plus_many = (TextView) convertView
						.findViewById(R.id.tv_plus_many);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_why_plus_bean
					.setText(userBean.rows.get(position).dictName);
			// The T between the date and the time in createTime is replaced by a space.
			viewHolder.tv_time.setText(userBean.rows.get(position).createTime
					.replace("T", " "));
			viewHolder.tv_plus_many
					.setText(userBean.rows.get(position).creditParticipateValue
							+ "豆");
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_time, tv_plus_many, tv_why_plus_bean;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Load-more from the footer asks for ten more records.
		getHelthBean(2);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down refresh goes back to the first ten records.
		getHelthBean(1);
	}

}
