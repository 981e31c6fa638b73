/*
 * Shows a pull-to-refresh list of user rows for the logged-in user and opens a detail screen for a
 * tapped row. initData posts an infoType 200016 request asking for page 1 with row rows, and
 * parses the reply into customBean, which replaces the previous one and is what the adapter and
 * the click handler read. Loading more never fetches a second page: it raises row by 10 and
 * fetches page 1 again, so each reply holds every row shown. The pull callbacks call initData with
 * their type codes, and initView then either rebuilds or just notifies the adapter.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.health.doctor_6p.activity.CustommDecActivity;
import com.health.doctor_6p.bean.CustomBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFragment extends Fragment implements AdapterView.OnItemClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private Intent intent;
	private View view;
	private ListView lv_custom;
	private View rl_no_data;
	private CustomBean customBean;
	private MyAdapter adapter;
	/**
	 * Made once per view in onCreateView with a 10-second timeout; every request goes through it.
	 */
	private AsyncHttpClient httpClient;
	private AbImageLoader imageLoader;
	private AbPullToRefreshView mAbPullToRefreshView;

	/**
	 * Type codes for initData; onCreateView passes 0, which falls to neither branch and makes a
	 * new adapter.
	 */
	private final int HEADERREFRUSH=1;
	private final int FOOTERREFRUSH=2;
	/**
	 * Rows asked for from page 1; refresh resets it to 10 and load-more adds 10 at a time.
	 */
	private int row=10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.custom_fragment, null);
		httpClient=new AsyncHttpClient();
		httpClient.setTimeout(10000);
		
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setStateTextSize(0);
		mAbPullToRefreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));
		mAbPullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);
		mAbPullToRefreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));
		
		lv_custom=(ListView)view.findViewById(R.id.lv_custom);
		lv_custom.setOnItemClickListener(this);
		rl_no_data=view.findViewById(R.id.rl_no_data);

		// The same placeholder shows while a photo loads and when it fails.
		imageLoader=AbImageLoader.newInstance(getActivity());
		imageLoader.setErrorImage(R.drawable.user_head_img);
		imageLoader.setLoadingImage(R.drawable.user_head_img);
		
		// First load, type 0: shows the loading panel and builds the adapter once a non-empty
		// reply arrives.
		initData(0);
		return view;
	}



	/**
	 * type 1 refreshes, 2 loads more, and any other value rebuilds the adapter; 1000 skips the
	 * loading panel. Refresh and load-more read the total of customBean from an earlier load, which
	 * must parse as an int; without one, they ask for the first 10 rows again.
	 */
	public void initData(final int type) {
		if (type!=1000) {
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		}
		RequestParams params=new RequestParams();
		JSONObject jsonObject=new JSONObject();
		//加入type区分下拉刷新 参数和 上拉加载的参数
		if(type==HEADERREFRUSH){
			// Refresh restarts at 10 rows and hides the footer when total is below that. Before any
			// list has loaded the total is unknown and the footer shows.
			row=10;
			// With row at 10, a total of "7" hides the footer and "25" shows it.
			if(customBean!=null && row>(Integer.parseInt(customBean.total))){
				mAbPullToRefreshView.getFooterView().setVisibility(View.GONE);
			}else{
				mAbPullToRefreshView.getFooterView().setVisibility(View.VISIBLE);
			}
		}else if(type==FOOTERREFRUSH && customBean!=null){
			// Example with total "25": row goes 10, 20, 30, 40 on successive pulls, since 30 is
			// still below 35; at 40 the second branch hides the footer and toasts. The request
			// below is sent in every case, so a pull at the end fetches the same 25 rows again.
			// With no customBean yet, row stays as it is.
			if(row<(Integer.parseInt(customBean.total)+10)){
				row+=10;
			}else if(row>(Integer.parseInt(customBean.total))){
				mAbPullToRefreshView.getFooterView().setVisibility(View.GONE);
				Toast.makeText(getActivity(), "已经没有更多数据了", Toast.LENGTH_SHORT).show();
			}
		}
		try {
			jsonObject.put("userId", AbSharedUtil.getString(getActivity(), Constant.userid));
			// Page stays 1 every time; only rows grows, so paging works by asking for a longer
			// first page.
			jsonObject.put("page", "1");
			jsonObject.put("rows", String.valueOf(row));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The token goes as its own form field, beside the JSON text in jsonValue.
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "200016");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

		  @Override
		  public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			  // Removes the panel only for the types that showed it.
			  if (type!=1000) {
					AbDialogUtil.removeDialog(getActivity());
				}
			  // Decoded with the platform default charset.
			  String result=new String(arg2);

			  //上拉加载更多或者下拉刷新加载完毕后停止刷新
			if(type==HEADERREFRUSH){
				// Ends the pull animation of the gesture that started this load; other types
				// started none.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}else if(type==FOOTERREFRUSH){
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			  Gson gson=new Gson();
			  // Replaces the old bean entirely, before initView, because the adapter and
			  // onItemClick read customBean on each call.
			  customBean = gson.fromJson(result, CustomBean.class);
			  
			  // A reply without a row list, such as an "err" state, is treated as no data.
			  if(customBean == null || customBean.rows == null){
				  mAbPullToRefreshView.setVisibility(View.GONE);
				  rl_no_data.setVisibility(View.VISIBLE);
			  } else if(customBean.rows.size() == 0){
				  mAbPullToRefreshView.setVisibility(View.GONE);
				  rl_no_data.setVisibility(View.VISIBLE);
			  }else{
				  mAbPullToRefreshView.setVisibility(View.VISIBLE);
				  rl_no_data.setVisibility(View.GONE);
				  initView(type);
			  }
			  // The raw reply is printed only when Constant.isDebug is set.
			  if (Constant.isDebug) {
				  System.out.println(result);
			}
		}

		  @Override
		  public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		    Throwable arg3) {
			  if (type!=1000) {
					AbDialogUtil.removeDialog(getActivity());
				}
			  //上拉加载更多或者下拉刷新加载完毕后停止刷新
			  if(type==HEADERREFRUSH){
				  mAbPullToRefreshView.onHeaderRefreshFinish();
			  }else if(type==FOOTERREFRUSH){
				  mAbPullToRefreshView.onFooterLoadFinish();
			  }
			  // On failure customBean and the list stay as they were; only the toast tells the
			  // user.
			  Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Refresh and load-more reuse the adapter made by the first load; notifying redraws it from
	 * the new customBean. When the first load failed there is none yet, and it is made here.
	 */
	private void initView(int type) {
		if ((type==HEADERREFRUSH||type==FOOTERREFRUSH) && adapter!=null) {
			adapter.notifyDataSetChanged();
		}else {
			adapter=new MyAdapter();
			lv_custom.setAdapter(adapter);
		}
	}


	/**
	 * Holds the child views of one row view, kept in its tag so a recycled view skips the lookups.
	 */
	class ViewHolder{
		TextView tv_user_name;
		TextView tv_vip_dengji;
		TextView tv_helth_dou;
		ImageView iv_sex;
		TextView tv_time;
		TextView tv_age;
		ImageView iv_user_photo;
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads customBean on each call, so after a notify it counts the rows of the latest
			// reply.
			return customBean.rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached through customBean by position, so the item and id values go
			// unused.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates and tags a row view only when the list offers none to recycle.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.custom_list_item, null);
				holder.tv_user_name=(TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_vip_dengji=(TextView) convertView.findViewById(R.id.tv_vip_dengji);
				holder.tv_helth_dou=(TextView) convertView.findViewById(R.id.tv_helth_dou);
				holder.iv_sex=(ImageView) convertView.findViewById(R.id.iv_sex);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_age=(TextView) convertView.findViewById(R.id.tv_age);
				holder.iv_user_photo=(ImageView) convertView.findViewById(R.id.iv_user_photo);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_user_name.setText(customBean.rows.get(position).name);
			holder.tv_vip_dengji.setText(customBean.rows.get(position).userLevel);
			holder.tv_helth_dou.setText(customBean.rows.get(position).userBeans);
			holder.tv_age.setText(customBean.rows.get(position).age);
			// Gender "1" picks the man icon; any other value picks the other icon.
			if(customBean.rows.get(position).gender.equals("1")){
				holder.iv_sex.setImageResource(R.drawable.man);
			}else{
				holder.iv_sex.setImageResource(R.drawable.wuman);
			}
			// photosmall is appended to Host.url to form the image address.
			imageLoader.display(holder.iv_user_photo, Host.url
					+ customBean.rows.get(position).photosmall);
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent=new Intent();
		// Passes the tapped row's fields by position; userBeans goes under the key "helthBean".
		intent.putExtra("userid", customBean.rows.get(position).userId);
		intent.putExtra("helthBean", customBean.rows.get(position).userBeans);
		intent.putExtra("name", customBean.rows.get(position).name);
		intent.putExtra("userLevel", customBean.rows.get(position).userLevel);
		intent.putExtra("photosmall", customBean.rows.get(position).photosmall);
		intent.setClass(getActivity(), CustommDecActivity.class);
		startActivity(intent);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pulling up at the list end asks for 10 more rows.
		initData(FOOTERREFRUSH);
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pulling down restarts at 10 rows.
		initData(HEADERREFRUSH);
	}
}
