/*
 * Shows a pull-to-refresh list of doctor groups fetched from the server. Each row opens a detail
 * screen, and the fragment can also follow or join a group. onCreateView wires the views and the
 * shared HTTP client, then calls fillDocData for the first load. fillDocData posts a query, parses
 * the reply into docJiTuanBean and calls initView, which creates or refreshes MyAdapter; the
 * adapter reads docJiTuanBean directly. Pull gestures call fillDocData with a type code that
 * decides how many rows to request and how the finished gesture is closed. guanZhuList reloads the
 * followed-groups list before refilling the group list, and addGuanZhu checks that list for
 * duplicates.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.JiTuanDecActivity;
import com.health.doctor_6p.activity.SearchActivity;
import com.health.doctor_6p.bean.DocJiTuanBean;
import com.health.doctor_6p.bean.GuanZhuListBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment implements OnClickListener,OnHeaderRefreshListener,OnFooterLoadListener{
	private View view;
	private AsyncHttpClient httpClient;
	/**
	 * Set only by the guanZhuList reply; addGuanZhu scans its rows to refuse a group that is
	 * already followed.
	 */
	private GuanZhuListBean guanZhuListBean;
	/**
	 * Replaced by every successful fillDocData reply; the adapter reads it at bind time, so
	 * notifyDataSetChanged alone shows the new rows.
	 */
	private DocJiTuanBean docJiTuanBean;
	private ListView lv_find;
	private LinearLayout ll_serch;//搜索栏
	private AbImageLoader imageLoader;
	private View rl_no_data;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * fillDocData and initView also receive 0 for the first load and 1000 after a follow; neither
	 * matches these two codes.
	 */
	private final int HEADERREFRUSH = 1;//下拉刷新
	private final int FOOTERREFRUSH = 2;//加载更多
	private MyAdapter adapter;
	/**
	 * Row count asked for on page 1, starting at 10. With a total of "23", footer loads raise it
	 * 10, 15, 20, 25, then stop because 25 is not below 23.
	 */
	private int row = 10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.find_fragment, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);//下拉刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);//下拉刷新的回调方法
		mAbPullToRefreshView.setOnFooterLoadListener(this);//上拉刷新的回调方法
		mAbPullToRefreshView.getHeaderView().setStateTextSize(0);//下拉刷新的文字提示大小为0，即隐藏文字
		mAbPullToRefreshView.getHeaderView().setTextColor(getResources().getColor(R.color.light_blue));//下拉刷新的文字颜色
		mAbPullToRefreshView.getHeaderView().setArrowImage(R.drawable.icon_common_indicator_arrow);//下拉刷新的图标
		mAbPullToRefreshView.getFooterView().setTextColor(getResources().getColor(R.color.light_blue));//上拉刷新的文字颜色
		lv_find = (ListView) view.findViewById(R.id.lv_find);
		ll_serch = (LinearLayout) view.findViewById(R.id.ll_serch);
		ll_serch.setOnClickListener(this);
		rl_no_data = view.findViewById(R.id.rl_no_data);
		// Shared by every list row; its loading and error images are set just below.
		imageLoader = AbImageLoader.newInstance(getActivity());
		imageLoader.setErrorImage(R.drawable.jituan_photo);//加载错误时显示的图片
		imageLoader.setLoadingImage(R.drawable.jituan_photo);//加载中显示的图片
		// One client serves every request in the fragment, with a 10000 ms timeout.
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);
		// Type 0 neither resets nor grows row, so 10 rows are requested; on success initView(0)
		// attaches the first adapter.
		fillDocData(0);
		return view;
	}
	/**
	 * Holds no data of its own; every call reads the fragment's current docJiTuanBean.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero rows when the server sent no row list. This must stay safe because the adapter
			// stays attached when a later reply has none.
			return docJiTuanBean.rows!=null?docJiTuanBean.rows.size():0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The click listener below is reattached on every bind because recycled rows would
			// otherwise keep an older position.
			ViewHolder holder;
			// Inflates a row only when none is recycled and caches its child views in the tag, so
			// later binds skip findViewById.
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.shoye_jituan_item, null);
				holder = new ViewHolder();
				holder.tv_chuangjian_doc = (TextView) convertView.findViewById(R.id.tv_chuangjian_doc);
				holder.tv_chaungjian_time = (TextView) convertView.findViewById(R.id.tv_chaungjian_time);
				holder.tv_jituan_chengyuan = (TextView) convertView.findViewById(R.id.tv_jituan_chengyuan);
				holder.tv_zixun_num = (TextView) convertView.findViewById(R.id.tv_zixun_num);
				holder.tv_zonghe_pingfen = (TextView) convertView.findViewById(R.id.tv_zonghe_pingfen);
				holder.iv_jituan_photo = (ImageView) convertView.findViewById(R.id.iv_jituan_photo);
				holder.ll_doc_zixun = convertView.findViewById(R.id.ll_doc_zixun);
				holder.doc_jituan_line = (ImageView) convertView.findViewById(R.id.doc_jituan_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Resets the divider image on each bind so a recycled row shows a transparent line.
			holder.doc_jituan_line.setImageResource(R.color.transparent);
			holder.tv_chuangjian_doc.setText(docJiTuanBean.rows.get(position).circleName);
			// The timestamp's "T" separator between date and time is replaced with a space for
			// display.
			holder.tv_chaungjian_time.setText("创建时间:"+docJiTuanBean.rows.get(position).createTime.replace("T", " "));
			// Html.fromHtml renders the member count in the font colour while the label stays
			// plain.
			holder.tv_jituan_chengyuan.setText(Html.fromHtml("集团成员:"+"<font color='#FFB90F'>"+docJiTuanBean.rows.get(position).docCount+"</font>"));
			holder.tv_zixun_num.setText(Html.fromHtml("咨询次数:"+"<font color='#FFB90F'>"+docJiTuanBean.rows.get(position).adviceCount+"</font>"));
			holder.tv_zonghe_pingfen.setText(docJiTuanBean.rows.get(position).circleScore);
			// The row's relative file path is appended to Host.url; the loader shows jituan_photo
			// until the image arrives or if it fails.
			imageLoader.display(holder.iv_jituan_photo,Host.url+docJiTuanBean.rows.get(position).circleThemeFile);
			holder.ll_doc_zixun.setOnClickListener(new OnClickListener() {//医生团队咨询
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The same docRelationId goes out under two keys; the detail screen receives
					// every displayed field of the row as an extra.
					intent.putExtra("QConditionValue", docJiTuanBean.rows.get(position).docRelationId);
					intent.putExtra("circleName", docJiTuanBean.rows.get(position).circleName);
					intent.putExtra("docCount", docJiTuanBean.rows.get(position).docCount);
					intent.putExtra("adviceCount",docJiTuanBean.rows.get(position).adviceCount);
					intent.putExtra("name", docJiTuanBean.rows.get(position).name);
					intent.putExtra("circleRemark", docJiTuanBean.rows.get(position).circleRemark);
					intent.putExtra("docRelationId", docJiTuanBean.rows.get(position).docRelationId);
					intent.putExtra("attentionCount", docJiTuanBean.rows.get(position).attentionCount);
					intent.putExtra("circleThemeFile", docJiTuanBean.rows.get(position).circleThemeFile);
					intent.putExtra("circleScore",docJiTuanBean.rows.get(position).circleScore);
					intent.setClass(getActivity(), JiTuanDecActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Child views of one inflated row, kept in the row's tag by getView.
	 */
	class ViewHolder{
		TextView tv_chuangjian_doc;
		TextView tv_chaungjian_time;
		TextView tv_jituan_chengyuan;
		TextView tv_zixun_num;
		TextView tv_zonghe_pingfen;
		ImageView iv_jituan_photo;
		View ll_doc_zixun;
		ImageView doc_jituan_line;
	}
	/**
	 * Posts with the saved token and stores the parsed reply in guanZhuListBean, then hands type
	 * to fillDocData. The loading panel shown here is removed only by fillDocData's reply, or here
	 * on failure.
	 */
	public void guanZhuList(final int type){//获取关注列表
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "111131");
		params.put("jsonValue", "");
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Gson gson = new Gson();
				// Parsed before the group list is refilled, so a later addGuanZhu check sees the
				// fresh list.
				guanZhuListBean = gson.fromJson(result, GuanZhuListBean.class);
				fillDocData(type);
				if(Constant.isDebug){
					System.out.println(result);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
				Toast.makeText(getActivity(), "获取关注列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void fillDocData(final int type) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		if(type == FOOTERREFRUSH){
			// total arrives as a string and is parsed on each footer load; row grows only while it
			// is below total, so it can pass total by at most 4.
			if(docJiTuanBean!=null && row<Integer.parseInt(docJiTuanBean.total)){
				row = row + 5;
			}
		}else if(type == HEADERREFRUSH){
			// A header refresh drops back to the first 10 rows; types 0 and 1000 keep the current
			// count.
			row = 10;
		}
		try {
			// Page stays 1, so a larger row count returns the whole list so far in one reply
			// rather than the next page.
			jsonObject.put("page", "1");
			jsonObject.put("rows", String.valueOf(row));
			jsonObject.put("docRelationId","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", "");
		params.put("infoType", "660002");
		params.put("jsonValue", jsonObject.toString());
		// Both paths end whichever pull gesture started this load, whatever the reply holds.
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Closes the loading panel and the active gesture before parsing, so both end
				// whatever the reply holds.
				AbDialogUtil.removeDialog(getActivity());
				if(type == HEADERREFRUSH){
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}else if(type == FOOTERREFRUSH){
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				String result = new String(responseBody);
				Gson gson = new Gson();
				docJiTuanBean = gson.fromJson(result, DocJiTuanBean.class);
				// A reply without a row list, such as an "err" state or an empty body, shows the
				// no-data view in place of the list.
				if(docJiTuanBean == null || docJiTuanBean.rows == null){
					rl_no_data.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
				}else{
					if(docJiTuanBean.rows.size()==0){
						rl_no_data.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
					}else{
						rl_no_data.setVisibility(View.GONE);
						mAbPullToRefreshView.setVisibility(View.VISIBLE);
						// Every branch passes the type on unchanged, so initView decides between a
						// new adapter and a refresh.
						if(type == HEADERREFRUSH){
							if(docJiTuanBean!=null)
								initView(HEADERREFRUSH);
						}else if(type == FOOTERREFRUSH){
							if(docJiTuanBean!=null)
								initView(FOOTERREFRUSH);
						}else{
							if(docJiTuanBean!=null)
								initView(type);
						}
						if(Constant.isDebug){
							System.out.println(result);
						}
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request leaves docJiTuanBean and the list as they were, though row
				// keeps any footer growth already applied.
				if(type == HEADERREFRUSH){
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}else if(type == FOOTERREFRUSH){
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				AbDialogUtil.removeDialog(getActivity());
			}
		});
	}
	/**
	 * The first successful load attaches a new adapter whatever the type. After that, header,
	 * footer and 1000 only notify, since the adapter reads docJiTuanBean live; any other type,
	 * such as 0, builds and attaches a fresh adapter.
	 */
	private void initView(int type) {
		if(adapter == null){//首次加载失败后刷新时还没有适配器
			adapter = new MyAdapter();
			lv_find.setAdapter(adapter);
		}else if(type == HEADERREFRUSH){
			adapter.notifyDataSetChanged();
		}else if(type == FOOTERREFRUSH){
			adapter.notifyDataSetChanged();
		}else if(type == 1000){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter();
			lv_find.setAdapter(adapter);
		}
	}
	/**
	 * Sends the group id and creator with the saved token. Success is judged by the reply text
	 * containing "suc" anywhere, not by a parsed field.
	 */
	private void jiRuJiTuan(String docRelationId,String createUser) {//加入集团
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("docRelationId", docRelationId);
			jsonObject.put("createUser", createUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "111129");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AbDialogUtil.removeDialog(getActivity());
				String result = new String(responseBody);
				if(result.contains("suc")){
					Toast.makeText(getActivity(), "加入成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "加入失败", Toast.LENGTH_SHORT).show();
				}
				if(Constant.isDebug){
					System.out.println(result);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());;
                Toast.makeText(getActivity(), "网络错误"+statusCode, Toast.LENGTH_SHORT).show();;
			}
		});
	}
	private void addGuanZhu(String id,final TextView text){//加入我的关注
		// A docRelationId match in the followed list shows a one-button alert and returns before
		// any request is sent.
		for(int j=0;j<guanZhuListBean.rows.size();j++){
			if(id.equals(guanZhuListBean.rows.get(j).docRelationId)){
				AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(getActivity(), "您已关注此集团，请勿重复关注"));
				return;
			}
		}
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The group id passed in is sent as attentionId.
			jsonObject.put("attentionId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "111132");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// On a "suc" reply the panel is left open; guanZhuList(1000) reloads the followed
				// list and then the groups, and that reply closes it, with initView(1000) only
				// notifying the adapter.
				String result = new String(responseBody);
				if(result.contains("suc")){
					guanZhuList(1000);
					Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
				}
				if(Constant.isDebug){
					System.out.println(result);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
                Toast.makeText(getActivity(), "网络错误"+statusCode, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the search bar is handled; it opens SearchActivity.
		switch (v.getId()) {
		case R.id.ll_serch://搜索
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {//上拉刷新
		// Footer gestures grow the requested row count before the reload.
		fillDocData(FOOTERREFRUSH);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {//下啦刷新
		// Header gestures reset the row count to 10 before the reload.
		fillDocData(HEADERREFRUSH);
	}
}
