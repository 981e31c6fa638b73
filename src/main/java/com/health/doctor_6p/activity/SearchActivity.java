/*
 * Lets the user find groups either by typing a name or by picking a province, city and district in
 * a pop-up dialog, then lists the matching groups. Each server call posts to Host.BaseUrl with a
 * token, an infoType code and a JSON string in jsonValue, and handles the reply in async
 * callbacks. The dialog's three levels cascade: a level's list loads on its first tap using the id
 * chosen one level up, and choosing a level clears the levels below it. Search replies land in
 * docJiTuanBean, which the result adapter reads directly, and tapping a row opens a details screen
 * with that row's fields.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbSampleDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.CityBean;
import com.health.doctor_6p.bean.DocJiTuanBean;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private EditText et_search;
	private ImageView iv_search;//搜索按钮
	private AsyncHttpClient httpClient;
	/**
	 * Latest search reply, replaced on each successful search and read by MyAdapter on every bind,
	 * so the list shows whichever reply arrived last.
	 */
	private DocJiTuanBean docJiTuanBean;
	private ListView lv_find;//查询的结果listview
	private MyAdapter adapter;
	private AbImageLoader imageLoader;// 图片加载工具类
	/**
	 * Page size sent as rows in every search; the request always asks for page 1 with this many
	 * rows.
	 */
	private int row=10;
	private View areaSearch;//区域搜索，点击弹出
	private View v_click;
	private Button btn_start_search;//搜索按钮
	private TextView tv_province;//省
	private TextView tv_city;//市
	private TextView tv_area;//区
	private ListView lv_province;//省的列表
	private ListView lv_city;//市的列表
	private ListView lv_area;//区的列表
	/**
	 * Handle to the area dialog shown by showAreaSeach; onBackPressed checks it to decide whether
	 * Back closes the dialog or the screen.
	 */
	private AbSampleDialogFragment dialogFragment;
	private View pb_area;
	private View pb_city;
	private View pb_province;
	/**
	 * An empty id means nothing is chosen at that level; the area search is refused while areaId
	 * is empty, and choosing a higher level clears the ids below it.
	 */
	private String  provinceId="";//全局变量省城id
	private String cityId="";//全局变量城市Id
	private String areaId="";//全局变量城区id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(R.drawable.search_white);
		setMidText("搜索集团");
		setMidContentView(R.layout.search_activity);
		
		httpClient=new AsyncHttpClient();
		// 20000 ms, that is 20 seconds, for every request sent through this shared client.
		httpClient.setTimeout(20000);
		// Lookups go through the inherited view after setMidContentView has set the layout.
		et_search=(EditText) view.findViewById(R.id.et_search);
		iv_search=(ImageView) view.findViewById(R.id.iv_search);
		
		//设置点击事件
		iv_search.setOnClickListener(this);
		
		lv_find=(ListView) view.findViewById(R.id.lv_find);
		//图片加载工具类
		imageLoader = AbImageLoader.newInstance(this);
		//初始化区域搜索界面
		showAreaSeach();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_right://右侧搜索按钮
			//隐藏软键盘
			InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() supplies the window token; the keyboard is hidden before a fresh
			// dialog is built, and building it drops any earlier area choice.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			showAreaSeach();
			break;
		case R.id.tv_province://省
			// A first tap loads the list from the server, with parent id "0" for provinces, and
			// the load callback shows it; later taps only toggle it. Hiding the other two lists
			// keeps at most one list open.
			if (provinceList==null) {
				initProvinceData("0");
			}else if(lv_province.getVisibility()==View.GONE){
				lv_province.setVisibility(View.VISIBLE);
			}else {
				lv_province.setVisibility(View.GONE);
			}
			lv_area.setVisibility(View.GONE);
			lv_city.setVisibility(View.GONE);
			break;
		case R.id.tv_city://城市点击事件
			if (cityList==null) {
				// Uses whatever provinceId holds; picking a province sets cityList to null, so the
				// next tap reloads cities under the new province.
				initCityData(provinceId);
			}else if(lv_city.getVisibility()==View.GONE){
				lv_city.setVisibility(View.VISIBLE);
			}else {
				lv_city.setVisibility(View.GONE);
			}
			lv_province.setVisibility(View.GONE);
			lv_area.setVisibility(View.GONE);
			break;
		case R.id.tv_area://区级地区
			if (areaList==null) {
				// Uses whatever cityId holds; picking a city sets areaList to null, so the next
				// tap reloads districts under that city.
				initAreaData(cityId);
			}else if(lv_area.getVisibility()==View.GONE){
				lv_area.setVisibility(View.VISIBLE);
			}else {
				lv_area.setVisibility(View.GONE);
			}
			lv_city.setVisibility(View.GONE);
			lv_province.setVisibility(View.GONE);
			break;
		case R.id.iv_search://搜索事件
			// Blank or whitespace-only text shows a one-button alert instead of searching.
			if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
				AbDialogUtil.showDialog(LoadingUtil.getOneButtonAlterView(this, "请输入您要查询的内容"));
			}else {
				// A null area makes search() send the typed text as circleName.
				search(null);
			}
			break;
		case R.id.btn_start_search://开启搜索事件
			// areaId is set only by choosing an item in the district list, so a district must be
			// picked before this search runs.
			if (TextUtils.isEmpty(areaId)) {
				Toast.makeText(this, "请选择搜索区域", Toast.LENGTH_SHORT).show();
			}else {
				//重置相关参数
				provinceList=null;
				cityList=null;
				areaList=null;
				//开启搜索事件
				search(areaId);
			}
			break;
		default:
			break;
		}
	}
	//省
		List<CityBean.DictAreaCacheList> provinceList=null;
	//市
		List<CityBean.DictAreaCacheList> cityList=null;
	//区
		List<CityBean.DictAreaCacheList> areaList=null;
		//初始化省的数据
		private void  initProvinceData(String id) {
			// The spinner stays up until either callback hides it.
			pb_province.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("nodeParent", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("token",AbSharedUtil.getString(this, Constant.token));
			params.put("infoType","111114");
			params.put("jsonValue",jsonObject.toString());
			httpClient.post(Host.BaseUrl,params,new AsyncHttpResponseHandler() {
				public void onSuccess(int arg0, Header[] header, byte[] arg2) {
					pb_province.setVisibility(View.GONE);
					String result=new String(arg2);
					Gson gson=new Gson();
					CityBean cityBean=gson.fromJson(result, CityBean.class);
					// The adapter and item listener are rebuilt on each load because they read
					// provinceList, which this line replaces.
					provinceList=cityBean.dictAreaCacheList;
					SearchAdapter adapter=new SearchAdapter("province");
					lv_province.setAdapter(adapter);
					lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							//设置省级的文本
							tv_province.setText(provinceList.get(arg2).nodeName);
							// This id becomes the parent for the next city load.
							provinceId=provinceList.get(arg2).nodeId;
							//点击省级后，隐藏列表
							lv_province.setVisibility(View.GONE);
							//重置市级和区级地区
							cityId="";
							areaId="";
							tv_city.setText("选择城市");
							tv_area.setText("选择区域");
							cityList=null;
							areaList=null;
						}
					});
					// Toggles rather than forcing visible: if the list was left open, the new data
					// arrives hidden and the next tap shows it.
					if (lv_province.getVisibility()==View.GONE) {
						lv_province.setVisibility(View.VISIBLE);
					}else {
						lv_province.setVisibility(View.GONE);
					}
				};
				public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
					pb_province.setVisibility(View.GONE);
					// provinceList stays null, so the next tap on the province label retries the
					// load.
					Toast.makeText(SearchActivity.this, "加载省份失败", Toast.LENGTH_SHORT).show();;
				};
			});
		}
	//初始化城市的数据,参数是上级的Id--pid
		private void  initCityData(String id) {
			pb_city.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("nodeParent", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("token",AbSharedUtil.getString(this, Constant.token));
			params.put("infoType","111114");
			params.put("jsonValue",jsonObject.toString());
			httpClient.post(Host.BaseUrl,params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] header, byte[] arg2) {
					pb_city.setVisibility(View.GONE);
					String result=new String(arg2);
					Gson gson=new Gson();
					CityBean cityBean=gson.fromJson(result, CityBean.class);
					cityList=cityBean.dictAreaCacheList;
					SearchAdapter adapter=new SearchAdapter("city");
					lv_city.setAdapter(adapter);
					lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							//设置市级的文本
							tv_city.setText(cityList.get(arg2).nodeName);
							// This id becomes the parent for the next district load; only the
							// district choice is cleared, the province stays.
							cityId=cityList.get(arg2).nodeId;
							//点击市级后，隐藏列表
							lv_city.setVisibility(View.GONE);
							tv_area.setText("选择区域");
							areaId="";
							areaList=null;
						}
					});
					if (lv_city.getVisibility()==View.GONE) {
						lv_city.setVisibility(View.VISIBLE);
					}else {
						lv_city.setVisibility(View.GONE);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
					pb_city.setVisibility(View.GONE);
					// cityList stays null, so the next tap on the city label retries.
					Toast.makeText(SearchActivity.this, "加载城市失败", Toast.LENGTH_SHORT).show();
				}
			});
		}	
	//初始化区的数据，参数是上级的Id--pid
		private void  initAreaData(String id) {
			pb_area.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("nodeParent", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("token",AbSharedUtil.getString(this, Constant.token));
			params.put("infoType","111114");
			params.put("jsonValue",jsonObject.toString());
			httpClient.post(Host.BaseUrl,params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] header, byte[] arg2) {
					pb_area.setVisibility(View.GONE);

					String result=new String(arg2);
					Gson gson=new Gson();
					CityBean cityBean=gson.fromJson(result, CityBean.class);
					areaList=cityBean.dictAreaCacheList;

					SearchAdapter adapter=new SearchAdapter("area");
					lv_area.setAdapter(adapter);
					lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							//设置区级的文本
							tv_area.setText(areaList.get(arg2).nodeName);
							// Picking a district sets the id that btn_start_search checks before
							// searching.
							areaId=areaList.get(arg2).nodeId;
							//点击区级后，隐藏列表
							lv_area.setVisibility(View.GONE);
						}
					});
					if (lv_area.getVisibility()==View.GONE) {
						lv_area.setVisibility(View.VISIBLE);
					}else {
						lv_area.setVisibility(View.GONE);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
					pb_area.setVisibility(View.GONE);
					// areaList stays null, so the next tap on the district label retries.
					Toast.makeText(SearchActivity.this, "加载区域失败", Toast.LENGTH_SHORT).show();
				}
			});
		}	
	//展示集团搜索区域，选择省市区，开始搜索
		private void  showAreaSeach() {
			// Each call inflates a new dialog view and reassigns every view field. References from
			// an earlier dialog are not kept, nor are its loaded lists and choices.
			provinceList=null;
			cityList=null;
			areaList=null;
			provinceId="";
			cityId="";
			areaId="";
			areaSearch = View.inflate(this, R.layout.search_tan_kuang, null);
			v_click=areaSearch.findViewById(R.id.v_click);//设置点击事件
			// onClick has no case for this view's id, so a tap on it reaches only super.onClick.
			v_click.setOnClickListener(this);
			btn_start_search=(Button) areaSearch.findViewById(R.id.btn_start_search);
			btn_start_search.setOnClickListener(this);
			tv_province=(TextView) areaSearch.findViewById(R.id.tv_province);
			tv_province.setOnClickListener(this);
			lv_province=(ListView) areaSearch.findViewById(R.id.lv_province);
			tv_city=(TextView) areaSearch.findViewById(R.id.tv_city);
			tv_city.setOnClickListener(this);
			lv_city=(ListView) areaSearch.findViewById(R.id.lv_city);
			tv_area=(TextView) areaSearch.findViewById(R.id.tv_area);
			tv_area.setOnClickListener(this);
			lv_area=(ListView) areaSearch.findViewById(R.id.lv_area);
			pb_province=areaSearch.findViewById(R.id.pb_province);
			pb_city=areaSearch.findViewById(R.id.pb_city);
			pb_area= areaSearch.findViewById(R.id.pb_area);
			// showFragment returns the handle that onBackPressed checks.
			dialogFragment=AbDialogUtil.showFragment(areaSearch);
		}
	//按返回键，返回
		@Override 
		public void onBackPressed() {
			// Back closes an open dialog first; a second Back leaves the screen.
			if (dialogFragment != null && dialogFragment.isVisible()) {
				AbDialogUtil.removeDialog(areaSearch.getContext());
			}else {
				super.onBackPressed();
			}
		}
		
	/**
	 * 搜索
	 */
	private void search(String areaId) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			// Both values go as strings, for example page "1" and rows "10".
			jsonObject.put("page", "1");
			jsonObject.put("rows", String.valueOf(row));
			if (!TextUtils.isEmpty(areaId)) {
				jsonObject.put("areaId", this.areaId);
			}else {
				jsonObject.put("circleName",et_search.getText().toString().trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonObject.toString();
		params.put("token","");
		params.put("infoType","660002");
		params.put("jsonValue",jsonObject.toString());
		httpClient.post(Host.BaseUrl,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] header, byte[] arg2) {
				// The loading panel is removed on both outcomes so it never stays on screen after
				// a reply.
				AbDialogUtil.removeDialog(SearchActivity.this);
				String result=new String(arg2);
				Gson gson=new Gson();
				docJiTuanBean=gson.fromJson(result, DocJiTuanBean.class);
				// A response whose state contains "err" is reported as an error. It has already
				// been parsed into docJiTuanBean by this point.
				if (docJiTuanBean.state!=null&&docJiTuanBean.state.contains("err")) {
					Toast.makeText(SearchActivity.this, "搜索结果异常", Toast.LENGTH_SHORT).show();
				}else {
					// An empty reply shows a notice but still refreshes the list, so rows from an
					// earlier search disappear.
					if (docJiTuanBean.rows==null||docJiTuanBean.rows.size()==0) {
						Toast.makeText(SearchActivity.this, "未搜索到结果", Toast.LENGTH_SHORT).show();
						initView();
					}else {
						initView();
					}
					if (Constant.isDebug)
					System.out.println(result);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
				AbDialogUtil.removeDialog(SearchActivity.this);
			}
		});
	}
	/**
	 * The adapter is created once; later searches only notify it, since it reads the current
	 * docJiTuanBean on every call.
	 */
	private void initView() {
		if (adapter==null) {
			adapter=new MyAdapter();
			lv_find.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null rows count as zero, so no row is bound when the reply had none.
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
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder=null;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView==null) {
				convertView=View.inflate(SearchActivity.this, R.layout.shoye_jituan_item, null);
				holder=new ViewHolder();
				holder.tv_chuangjian_doc=(TextView) convertView.findViewById(R.id.tv_chuangjian_doc);
				holder.tv_chaungjian_time=(TextView) convertView.findViewById(R.id.tv_chaungjian_time);
				holder.tv_jituan_chengyuan=(TextView) convertView.findViewById(R.id.tv_jituan_chengyuan);
				holder.tv_zixun_num=(TextView) convertView.findViewById(R.id.tv_zixun_num);
				holder.tv_zonghe_pingfen=(TextView) convertView.findViewById(R.id.tv_zonghe_pingfen);
				holder.iv_jituan_photo=(ImageView) convertView.findViewById(R.id.iv_jituan_photo);
				holder.ll_doc_zixun=convertView.findViewById(R.id.ll_doc_zixun);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.tv_chuangjian_doc.setText(docJiTuanBean.rows.get(arg0).circleName);
			// The 'T' between the date and time parts of createTime is replaced by a space before
			// display.
			holder.tv_chaungjian_time.setText("创建时间:"+docJiTuanBean.rows.get(arg0).createTime.replace("T", " "));
			// Html.fromHtml colours only the count, and the label keeps the default colour.
			holder.tv_jituan_chengyuan.setText(Html.fromHtml("集团成员:<font color='#FFB90F'>"+docJiTuanBean.rows.get(arg0).docCount+"</font>"));
			holder.tv_zixun_num.setText(Html.fromHtml("咨询次数:<font color='#FFB90F'>"+docJiTuanBean.rows.get(arg0).adviceCount+"</font>"));
			holder.tv_zonghe_pingfen.setText(docJiTuanBean.rows.get(arg0).circleScore);
			//图片
			imageLoader.display(holder.iv_jituan_photo,Host.url+docJiTuanBean.rows.get(arg0).circleThemeFile);

			// arg0 is final so the listener keeps the position it was bound with; binding a
			// recycled row sets a new listener over the old one.
			holder.ll_doc_zixun.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent();
					// docRelationId is sent under two keys, QConditionValue and docRelationId.
					intent.putExtra("QConditionValue", docJiTuanBean.rows.get(arg0).docRelationId);
					intent.putExtra("circleName", docJiTuanBean.rows.get(arg0).circleName);
					intent.putExtra("docCount", docJiTuanBean.rows.get(arg0).docCount);
					intent.putExtra("adviceCount", docJiTuanBean.rows.get(arg0).adviceCount);
					intent.putExtra("name", docJiTuanBean.rows.get(arg0).name);
					intent.putExtra("circleRemark", docJiTuanBean.rows.get(arg0).circleRemark);
					intent.putExtra("docRelationId", docJiTuanBean.rows.get(arg0).docRelationId);
					intent.putExtra("attentionCount", docJiTuanBean.rows.get(arg0).attentionCount);
					intent.putExtra("circleThemeFile", docJiTuanBean.rows.get(arg0).circleThemeFile);
					intent.putExtra("circleScore", docJiTuanBean.rows.get(arg0).circleScore);
					intent.setClass(SearchActivity.this, JiTuanDecActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds one row's views so a recycled row can be refilled without further lookups.
	 */
	class ViewHolder {
		TextView tv_chuangjian_doc;
		TextView tv_chaungjian_time;
		TextView tv_jituan_chengyuan;
		TextView tv_zixun_num;
		TextView tv_zonghe_pingfen;
		ImageView iv_jituan_photo;
		View ll_doc_zixun;
	}
	
	/**
	 * 加入集团
	 * @param docRelationId
	 * @param createUser
	 */
	private void jiRuJiTuan(String docRelationId,String createUser) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("docRelationId",docRelationId);
			jsonObject.put("createUser",createUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token",AbSharedUtil.getString(this, Constant.token));
		params.put("infoType","111129");
		params.put("jsonValue",jsonObject.toString());
		httpClient.post(Host.BaseUrl,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] header, byte[] arg2) {
				AbDialogUtil.removeDialog(SearchActivity.this);
				String result=new String(arg2);
				if (result.contains("suc")) {
					Toast.makeText(SearchActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SearchActivity.this, "加入失败", Toast.LENGTH_SHORT).show();
				}
				if (Constant.isDebug)
				System.out.println(result);
			}
			@Override
			public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
				AbDialogUtil.removeDialog(SearchActivity.this);
				// The HTTP status code in arg0 is appended to the message.
				Toast.makeText(SearchActivity.this, "网络错误"+arg0, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * type picks which of the three lists this adapter reads; any value other than "city" or
	 * "province" reads areaList.
	 */
	private class SearchAdapter extends BaseAdapter{
		String type="";
		public SearchAdapter(String type){
			this.type=type;
		}
		@Override
		public int getCount() {
			// The list field is read on every call rather than copied, so the adapter always sees
			// the list currently held in that field.
			return type.equals("city")?cityList.size():type.equals("province")?provinceList.size():areaList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			if (convertView==null) {
				// A recycled row is reused as is; its text is set again below on every bind.
				convertView=View.inflate(SearchActivity.this, R.layout.city_list_item, null);
			}
			if (type.equals("city")) {
				((TextView)convertView.findViewById(R.id.tv_city_item)).setText(cityList.get(arg0).nodeName);
			}else if (type.equals("province")) {
				((TextView)convertView.findViewById(R.id.tv_city_item)).setText(provinceList.get(arg0).nodeName);
			}else {
				((TextView)convertView.findViewById(R.id.tv_city_item)).setText(areaList.get(arg0).nodeName);
			}
			return convertView;
		}
	}
	
	//点击关注集团
	private void  addGuanZhu(String attentionId,final TextView tv_guanzhu) {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("attentionId", attentionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token",AbSharedUtil.getString(this, Constant.token));
		params.put("infoType","111132");
		params.put("jsonValue",jsonObject.toString());

		httpClient.post(Host.BaseUrl, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] header, byte[] arg2) {
				AbDialogUtil.removeDialog(SearchActivity.this);
				String result=new String(arg2);
				if (result.contains("suc")) {
					Toast.makeText(SearchActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SearchActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
				if (Constant.isDebug)
				System.out.println(result);
			}
			@Override
			public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
				AbDialogUtil.removeDialog(SearchActivity.this);
				Toast.makeText(SearchActivity.this, "网络错误"+arg0, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
