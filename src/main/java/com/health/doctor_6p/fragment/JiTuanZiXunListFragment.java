/*
 * Shows a group's consultations and lets the user read, reply to, start and evaluate them,
 * switching between four panels inside one layout. On creation initData posts a query for
 * consultations that match the hosting intent's QConditionValue extra; only after it succeeds does
 * initPingJiaData fetch the evaluated ones. Tapping a row in either list calls getMessage, which
 * loads that consultation's messages into a chat list. currentView records the visible panel:
 * onClick, openPingJiaPage, sendMessage and upLoadMessage read it, and backPress resets it.
 * needRefrush, set after a successful submit, makes backPress reload both lists.
 */
package com.health.doctor_6p.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.bean.JiTuanYiPingJiaBean;
import com.health.doctor_6p.bean.JiTuanZiXunListBean;
import com.health.doctor_6p.bean.MessageListBean;
import com.health.doctor_6p.bean.MessageListFullBean;
import com.health.doctor_6p.utils.AnimationController;
import com.health.doctor_6p.utils.LoadingUtil;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiTuanZiXunListFragment extends Fragment implements View.OnClickListener {

	private View view;
	private JiTuanZiXunListBean ziXunListBean;
	/**
	 * lv_all_jilu shows list with a header row. lv_pingjia_jilu shows the evaluated rows, and
	 * lv_chat_list shows the opened consultation's messages.
	 */
	private ListView lv_pingjia_jilu, lv_all_jilu, lv_chat_list;
	/**
	 * Rows from the first query whose QConditionValue equals the intent extra. It is cleared and
	 * refilled on each reload.
	 */
	private List<JiTuanZiXunListBean.Rows> list = new ArrayList<>();
	private MyAdapter allJiLuAdapter, pingJiaJiLuAdapter;
	private AsyncHttpClient httpClient;
	/**
	 * ll_zixun_content holds both lists, ll_jituan_zixun_message is the chat page, and ll_go_zixun
	 * is the input panel shared by new consultations and evaluations. ll_pinjia_star is the star
	 * bar inside that panel, and ll_edit_kuang is the chat reply box.
	 */
	private View ll_go_zixun, ll_zixun_content, ll_jituan_zixun_message,
			ll_progress_bar, ll_edit_kuang, ll_pinjia_star;
	private Button btn_go_zixun, btn_tijiao;
	/**
	 * headerView holds the button that opens the new-consultation panel and scrolls with
	 * lv_all_jilu.
	 */
	private View zixunItem, headerView;
	private int hight;
	private BitmapUtils imageLoader;
	/**
	 * Parsed result of initPingJiaData. MyAdapter type 2 reads its rows directly, so that adapter
	 * must not be created before this is assigned.
	 */
	private JiTuanYiPingJiaBean jiTuanYiPingJiaBean;
	private TextView tv_send_message;
	private EditText et_meggage_kuang;
	/**
	 * Values for currentView: the lists page, the new-consultation panel, the chat page and the
	 * evaluation panel.
	 */
	final int ZIXUNLISTVIEW = 0, GOZIXUNVIEW = 1, ZIXUNYE = 2, PINGJIA = 3;
	int currentView = ZIXUNLISTVIEW;
	private EditText et_zixun_content;
	private MessageAdapter messageAdapter;
	/**
	 * Set after a successful consultation or evaluation; backPress then reloads the lists once and
	 * clears it.
	 */
	private Boolean needRefrush = false;
	private MessageListBean listBean;
	/**
	 * Message rows of the opened consultation, in the reverse of the order the server returned
	 * them.
	 */
	private List<MessageListBean.Rowss> listRow = new ArrayList<>();
	int openedPosition = 0;
	/**
	 * Flattened chat entries built from listRow. Each question is followed by its answers, and
	 * MessageAdapter reads this list.
	 */
	private List<MessageListFullBean> messageList = new ArrayList<>();
	private RatingBar ratingBar;
	/**
	 * True when no reply is in flight; onClick and sendMessage toggle it.
	 */
	private Boolean mark = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		view = inflater.inflate(R.layout.jituan_zixun_list_fragment, null);
		headerView = View.inflate(getActivity(), R.layout.message_list_header,
				null);
		lv_pingjia_jilu = (ListView) view.findViewById(R.id.lv_pingjia_jilu);

		lv_all_jilu = (ListView) view.findViewById(R.id.lv_all_jilu);
		ll_go_zixun = view.findViewById(R.id.ll_go_zixun);// 去咨询
		ll_zixun_content = view.findViewById(R.id.ll_zixun_content);// 咨询内容
		ll_jituan_zixun_message = view
				.findViewById(R.id.ll_jituan_zixun_message);
		// The button lives in the header row rather than the fragment layout, so it is looked up
		// on headerView.
		btn_go_zixun = (Button) headerView.findViewById(R.id.btn_go_zixun_01);
		btn_go_zixun.setOnClickListener(this);
		btn_tijiao = (Button) view.findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
		et_meggage_kuang = (EditText) view
				.findViewById(R.id.et_meggage_kuang);
		tv_send_message = (TextView) view
				.findViewById(R.id.tv_send_message);
		tv_send_message.setOnClickListener(this);
		lv_chat_list = (ListView) view.findViewById(R.id.lv_chat_list);
		et_zixun_content = (EditText) view.findViewById(R.id.et_zixun_content);

		ll_progress_bar = view.findViewById(R.id.ll_progress_bar);
		zixunItem = View.inflate(getActivity(), R.layout.jituan_zixun_list_item,
				null);
		ll_edit_kuang = view.findViewById(R.id.ll_edit_kuang);// 留言框
		ratingBar= (RatingBar) view.findViewById(R.id.ratingBar);
		ll_pinjia_star=view.findViewById(R.id.ll_pinjia_star);
		// The header is added while the list has no adapter. It takes position 0, which is why
		// clicks on lv_all_jilu subtract one to index list.
		lv_all_jilu.addHeaderView(headerView);
		lv_all_jilu.setAdapter(null);
		hight = zixunItem.getMeasuredHeight();
		// Avatars show user_head_img while loading and when loading fails.
		imageLoader = new BitmapUtils(getActivity());
		imageLoader.configDefaultLoadingImage(R.drawable.user_head_img);
		imageLoader.configDefaultLoadFailedImage(R.drawable.user_head_img);
		httpClient = new AsyncHttpClient();
		// 20 seconds, shared by every request this fragment posts.
		httpClient.setTimeout(20000);
		initData();
		return view;
	}

	private void initData() {
		// The loading panel stays up across both list requests and is removed in their callbacks.
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the first page of up to 50 consultations is requested, and no later pages are
			// loaded. initPingJiaData asks for 10 rows with pageMark "2".
			jsonObject.put("page", "1");
			jsonObject.put("rows", "50");
			jsonObject.put("pageMark", "1");
			jsonObject.put("QType", "groupDocConsult");
			// The hosting activity's intent must carry a QConditionValue extra; if it does not,
			// toString throws here and again in the success filter.
			jsonObject.put(
					"QConditionValue",
					getActivity().getIntent()
							.getCharSequenceExtra("QConditionValue")
							.toString());
			// Only this query sends the user id; the evaluated-list query does not.
			jsonObject.put("userId",
					AbSharedUtil.getString(getActivity(), Constant.userid));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(getActivity(), Constant.token));
		// Both list queries share this infoType and differ in pageMark and row count.
		params.put("infoType", "660003");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						// Decoded with the platform default charset.
						String result = new String(arg2);
						// The second list is requested only after the first request succeeds, and
						// before the first response is parsed. The loading panel shown in initData
						// is removed by initPingJiaData's callbacks, or by this request's failure
						// handler.
						initPingJiaData();

						Gson gson = new Gson();
						ziXunListBean = gson.fromJson(result,
								JiTuanZiXunListBean.class);
						// Cleared so a reload triggered from backPress does not append duplicates.
						list.clear();
						// Keeps only rows whose QConditionValue is non-empty and equal to the
						// intent extra. For example, with an extra of "A", rows valued "A", "",
						// "B" leave one row in list.
						for (JiTuanZiXunListBean.Rows row : ziXunListBean.rows) {
							if (!TextUtils.isEmpty(row.QConditionValue)) {
								if (row.QConditionValue.equals(getActivity()
										.getIntent()
										.getCharSequenceExtra("QConditionValue")
										.toString())) {
									list.add(row);
								}
							}

						}
						// A fresh adapter is set on every load, so the list shows the newly
						// filtered rows.
						allJiLuAdapter = new MyAdapter(1);
						lv_all_jilu.setAdapter(allJiLuAdapter);
						// The click listener is re-registered on each load. position counts the
						// header row, so row i of list sits at position i + 1.
						lv_all_jilu
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										listRow.clear();
										ll_zixun_content.setVisibility(View.GONE);
										ll_zixun_content
												.setAnimation(AnimationUtils
														.loadAnimation(
																getActivity(),
																R.anim.slide_out_left));

										ll_jituan_zixun_message
												.setVisibility(View.VISIBLE);
										ll_jituan_zixun_message
												.setAnimation(AnimationUtils.loadAnimation(
														getActivity(),
														R.anim.slide_in_left));
										// An already evaluated consultation hides the reply box
										// and clears the activity's right button. Otherwise the
										// box is shown and the right button gets the comment
										// image.
										if(list.get(position -1).isComment){
											ll_edit_kuang.setVisibility(View.GONE);
											((BaseActivity) getActivity()).setRightBtnImage(0);
										}else{
											ll_edit_kuang.setVisibility(View.VISIBLE);
											((BaseActivity) getActivity())
												.setRightBtnImage(R.drawable.doctor_comment);
										}
										currentView = ZIXUNYE;
										// openedPosition keeps the list index of the opened
										// consultation. sendMessage later reads QId and
										// QConditionValue from list at this index, so list must
										// keep the same order while the page is open.
										openedPosition = position - 1;
										// getType 0 marks a fresh open, so the chat list fades in
										// when the messages arrive.
										getMessage(
												list.get(position - 1).QId,
												list.get(position - 1).QType,
												0);
									}
								});

						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Removes the panel shown by initData, since initPingJiaData will not run.
						AbDialogUtil.removeDialog(getActivity());
						Toast.makeText(getActivity(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Fetches up to 10 evaluated consultations for the same QConditionValue. It is called only
	 * from initData's success callback.
	 */
	private void initPingJiaData() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", "1");
			jsonObject.put("rows", "10");
			jsonObject.put("pageMark", "2");
			jsonObject.put("QType", "groupDocConsult");
			jsonObject.put(
					"QConditionValue",
					getActivity().getIntent()
							.getCharSequenceExtra("QConditionValue")
							.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "660003");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Removes the loading panel that initData showed.
						AbDialogUtil.removeDialog(getActivity());
						String result = new String(arg2);

						Gson gson = new Gson();
						jiTuanYiPingJiaBean = gson.fromJson(result,
								JiTuanYiPingJiaBean.class);
						pingJiaJiLuAdapter = new MyAdapter(2);
						lv_pingjia_jilu.setAdapter(pingJiaJiLuAdapter);

						// This list has no header, so position indexes the parsed rows directly.
						lv_pingjia_jilu
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										listRow.clear();
										ll_zixun_content.setVisibility(View.GONE);
										ll_zixun_content
												.setAnimation(AnimationUtils
														.loadAnimation(
																getActivity(),
																R.anim.slide_out_left));

										ll_jituan_zixun_message
												.setVisibility(View.VISIBLE);
										// The reply box is always hidden for evaluated
										// consultations.
										ll_edit_kuang.setVisibility(View.GONE);
										ll_jituan_zixun_message
												.setAnimation(AnimationUtils.loadAnimation(
														getActivity(),
														R.anim.slide_in_left));
										((BaseActivity) getActivity())
												.setRightBtnImage(0);
										currentView = ZIXUNYE;
										// openedPosition is not changed here; it keeps its last
										// value from lv_all_jilu.
										getMessage(
												jiTuanYiPingJiaBean.rows
														.get(position).QId,
												jiTuanYiPingJiaBean.rows
														.get(position).QType,
												0);
									}
								});
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Any exception raised while removing the panel or showing the toast is
						// printed and swallowed.
						try {
							AbDialogUtil.removeDialog(getActivity());
							Toast.makeText(getActivity(), "网络连接失败",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the first 10 messages of one consultation into lv_chat_list. getType 0 is an initial
	 * open, which fades the list in; 1 is a refresh after a reply.
	 */
	private void getMessage(String QId, String QType, final int getType) {
		ll_progress_bar.setVisibility(View.VISIBLE);
		// Clearing and notifying first empties the chat at once, so the previous conversation is
		// not shown while the request runs.
		listRow.clear();
		messageList.clear();
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", "1");
			jsonObject.put("rows", "10");
			jsonObject.put("QType", QType);
			jsonObject.put("QId", QId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(getActivity(), Constant.token));
		params.put("infoType", "200009");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					private MessageListFullBean listFullBean;

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						ll_progress_bar.setVisibility(View.INVISIBLE);
						String result = new String(arg2);

						Gson gson = new Gson();
						listBean = gson.fromJson(result,
								MessageListBean.class);
						// Adds rows in reverse of the server's order: rows r0, r1, r2 become r2,
						// r1, r0.
						for (int i = listBean.rows.size() - 1; i >= 0; i--) {
							listRow.add(listBean.rows.get(i));
						}
						// Each row gives one type "0" entry, followed by one type "1" entry per
						// answer. Two rows, the first with two answers and the second with none,
						// give four entries: q1, a1, a2, q2. ans must be non-null on every row.
						for (MessageListBean.Rowss rowss : listRow) {
							listFullBean = new MessageListFullBean();
							listFullBean.type = "0";
							listFullBean.userName = rowss.userName;
							listFullBean.createTime = rowss.createTime;
							listFullBean.photosmall = rowss.photosmall;
							listFullBean.QContent = rowss.QContent;
							messageList.add(listFullBean);
							if (rowss.ans.size() != 0) {
								for (MessageListBean.Ans ans : rowss.ans) {
									listFullBean = new MessageListFullBean();
									listFullBean.type = "1";
									listFullBean.userName = ans.userName;
									listFullBean.createTime = ans.createTime;
									listFullBean.photosmall = ans.photosmall;
									listFullBean.QContent = ans.AContent;
									messageList.add(listFullBean);
								}
							}
						}
						
						if(getType == 0) {
							AnimationController.fadeIn(lv_chat_list,800L,0L);
						}
						// The adapter is created once and reused for every later consultation;
						// after that only a data change is signalled.
						if (messageAdapter == null) {
							messageAdapter = new MessageAdapter();
							lv_chat_list.setAdapter(messageAdapter);
						} else {
							messageAdapter.notifyDataSetChanged();
						}
						// Scrolls to the last entry. With no messages this passes -1.
						lv_chat_list.setSelection(messageList.size() - 1);

						
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ll_progress_bar.setVisibility(View.INVISIBLE);
						Toast.makeText(getActivity(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Caches the views of one jituan_zixun_list_item row so recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		private TextView tv_zixun_time;
		private TextView tv_user_zixun;
		private TextView tv_zixun_content;
		private TextView tv_pingjia_le_me;
		private View ll_pingjia_star;
		private TextView tv_pingjia_content;
		private ImageView iv_star_01;
		private ImageView iv_star_02;
		private ImageView iv_star_03;
		private ImageView iv_star_04;
		private ImageView iv_star_05;
		private ImageView iv_user_photo;
	}

	/**
	 * Backs both consultation lists: type 1 reads list, and any other type reads
	 * jiTuanYiPingJiaBean.rows.
	 */
	class MyAdapter extends BaseAdapter {
		int type;

		public MyAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return type == 1 ? list.size() : jiTuanYiPingJiaBean.rows.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids are not provided; the click handlers index the data lists by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.jituan_zixun_list_item, null);

				holder.tv_user_zixun = (TextView) convertView
						.findViewById(R.id.tv_user_zixun);
				holder.tv_zixun_time = (TextView) convertView
						.findViewById(R.id.tv_zixun_time);
				holder.tv_zixun_content = (TextView) convertView
						.findViewById(R.id.tv_zixun_content);
				holder.tv_pingjia_le_me = (TextView) convertView
						.findViewById(R.id.tv_pingjia_le_me);
				holder.ll_pingjia_star = convertView
						.findViewById(R.id.ll_pingjia_star);
				holder.tv_pingjia_content = (TextView) convertView
						.findViewById(R.id.tv_pingjia_content);
				holder.iv_star_01 = (ImageView) convertView
						.findViewById(R.id.iv_star_01);
				holder.iv_star_02 = (ImageView) convertView
						.findViewById(R.id.iv_star_02);
				holder.iv_star_03 = (ImageView) convertView
						.findViewById(R.id.iv_star_03);
				holder.iv_star_04 = (ImageView) convertView
						.findViewById(R.id.iv_star_04);
				holder.iv_star_05 = (ImageView) convertView
						.findViewById(R.id.iv_star_05);
				holder.iv_user_photo = (ImageView) convertView
						.findViewById(R.id.iv_user_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Consultation rows show whether they have been evaluated and always hide the star
			// row.
			if (type == 1) {
				holder.tv_pingjia_le_me.setVisibility(View.VISIBLE);
				if(list.get(position).isComment){
					holder.tv_pingjia_le_me.setText("已评价");
				}else{
					holder.tv_pingjia_le_me.setText("未评价");
				}
				
				// The 'T' between date and time in the timestamp is replaced with a space for
				// display.
				holder.tv_zixun_time.setText(list.get(position).createTime
						.replace("T", " "));
				// The user name is shown in blue, followed by the consult label.
				holder.tv_user_zixun.setText(Html
						.fromHtml("<font color='#33B5E5'>"
								+ list.get(position).userName + "</font>咨询:"));
				holder.tv_zixun_content.setText(list.get(position).QContent);
				holder.ll_pingjia_star.setVisibility(View.GONE);
				// Photo URL is Host.url followed by the row's photosmall path.
				imageLoader.display(holder.iv_user_photo, Host.url
						+ list.get(position).photosmall);
			} else {
				holder.tv_zixun_time
						.setText(jiTuanYiPingJiaBean.rows.get(position).createTime
								.replace("T", " "));
				holder.tv_user_zixun
						.setText(Html
								.fromHtml("<font color='#33B5E5'>"
										+ jiTuanYiPingJiaBean.rows
												.get(position).userName
										+ "</font>咨询:"));
				holder.tv_zixun_content
						.setText(jiTuanYiPingJiaBean.rows.get(position).QContent);
				// Shown by default and hidden again below when the row has no comment.
				holder.ll_pingjia_star.setVisibility(View.VISIBLE);

				imageLoader.display(holder.iv_user_photo, Host.url
						+ jiTuanYiPingJiaBean.rows.get(position).photosmall);
				if (jiTuanYiPingJiaBean.rows.get(position).comment.size() == 0) {

					holder.ll_pingjia_star.setVisibility(View.GONE);
				} else {
					// Only the first comment is displayed.
					holder.tv_pingjia_content
							.setText(jiTuanYiPingJiaBean.rows.get(position).comment
									.get(0).commentContent);

					// Scores map to stars in steps of 5: "80" lights one star, "85" two, and so on
					// up to "100", which lights all five. Each branch sets all five images, so a
					// recycled row does not keep stars from its previous item.
					if (jiTuanYiPingJiaBean.rows.get(position).comment.get(0).commentValue
							.equals("80")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star);
						holder.iv_star_03.setImageResource(R.drawable.ys_star);
						holder.iv_star_04.setImageResource(R.drawable.ys_star);
						holder.iv_star_05.setImageResource(R.drawable.ys_star);
					} else if (jiTuanYiPingJiaBean.rows.get(position).comment
							.get(0).commentValue.equals("85")) {
						holder.iv_star_01
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03
								.setImageResource(R.drawable.ys_star);
						holder.iv_star_04
								.setImageResource(R.drawable.ys_star);
						holder.iv_star_05
								.setImageResource(R.drawable.ys_star);
					} else if (jiTuanYiPingJiaBean.rows.get(position).comment
							.get(0).commentValue.equals("90")) {
						holder.iv_star_01
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04
								.setImageResource(R.drawable.ys_star);
						holder.iv_star_05
								.setImageResource(R.drawable.ys_star);
					} else if (jiTuanYiPingJiaBean.rows.get(position).comment
							.get(0).commentValue.equals("95")) {
						holder.iv_star_01
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_05
								.setImageResource(R.drawable.ys_star);
					} else if (jiTuanYiPingJiaBean.rows.get(position).comment
							.get(0).commentValue.equals("100")) {
						holder.iv_star_01
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04
								.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_05
								.setImageResource(R.drawable.ys_star_yes);
					}

				}

			}

			return convertView;

		}
	}

	/**
	 * Steps back one panel to the lists and returns false when the fragment handled back. It
	 * returns true only when the lists page is already showing, leaving back to the caller.
	 */
	public Boolean backPress() {
		// The new-consultation and evaluation panels both share ll_go_zixun and return to the
		// lists page.
		if (currentView == GOZIXUNVIEW) {
			ll_go_zixun.setVisibility(View.GONE);
			ll_go_zixun.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_out_right));
			ll_zixun_content.setVisibility(View.VISIBLE);
			ll_zixun_content.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_in_right));

			currentView = ZIXUNLISTVIEW;
			((BaseActivity) getActivity()).setRightBtnImage(0);
			// A pending refresh reloads both lists once.
			if (needRefrush) {
				initData();
				needRefrush = false;
			}
			return false;
		} else if (currentView == ZIXUNYE) {
			ll_jituan_zixun_message.setVisibility(View.GONE);
			ll_jituan_zixun_message.setAnimation(AnimationUtils
					.loadAnimation(getActivity(), R.anim.slide_out_right));
			ll_zixun_content.setVisibility(View.VISIBLE);
			ll_zixun_content.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_in_right));
			currentView = ZIXUNLISTVIEW;
			((BaseActivity) getActivity()).setRightBtnImage(0);
			if (needRefrush) {
				initData();
				needRefrush = false;
			}
			return false;
		} else if (currentView == PINGJIA) {
			ll_go_zixun.setVisibility(View.GONE);
			ll_go_zixun.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_out_right));
			ll_zixun_content.setVisibility(View.VISIBLE);
			ll_zixun_content.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_in_right));
			currentView = ZIXUNLISTVIEW;
			((BaseActivity) getActivity()).setRightBtnImage(0);
			if (needRefrush) {
				initData();
				needRefrush = false;
			}
			return false;
		} else {
			((BaseActivity) getActivity()).setRightBtnImage(0);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_message:
			// Whitespace-only replies are rejected.
			if (TextUtils.isEmpty(et_meggage_kuang.getText().toString().trim())) {
				Toast.makeText(getActivity(), "请输入咨询内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				// mark stops a second reply from being posted while one is in flight. It is set
				// back to true when the server answers or the request fails.
				if(mark){
					sendMessage("1");
					mark = false;
				}
			}
			break;
		// The one submit button serves both the new-consultation and the evaluation panel. Its
		// emptiness check is untrimmed, and the content is trimmed when sent.
		case R.id.btn_tijiao:
			if (TextUtils.isEmpty(et_zixun_content.getText().toString())) {
				Toast.makeText(getActivity(), "请输入内容，再发送",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (currentView == GOZIXUNVIEW) {
				upLoadMessage();
			} else if(currentView == PINGJIA){
				// An evaluation needs at least one star before it is sent.
				if(ratingBar.getRating() == 0){
					Toast.makeText(getActivity(), "请进行星级评价后再操作", Toast.LENGTH_SHORT).show();
					return;
				}
				sendMessage("2"); 
			}
			break;
			
		// Opens the shared input panel in consultation mode: the star bar is hidden and the text
		// cleared.
		case R.id.btn_go_zixun_01:

			ll_pinjia_star.setVisibility(View.GONE);
			et_zixun_content.setText("");
			et_zixun_content.setHint("请输入您要咨询的内容");
			ll_zixun_content.setVisibility(View.GONE);
			ll_zixun_content.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_out_left));

			ll_go_zixun.setVisibility(View.VISIBLE);
			ll_go_zixun.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_in_left));
			currentView = GOZIXUNVIEW;
			break;
		}
	}

	/**
	 * Opens the shared input panel in evaluation mode with the star bar visible. The evaluation
	 * targets list.get(openedPosition), so a consultation must have been opened from lv_all_jilu first.
	 */
	public void openPingJiaPage() {
		ll_pinjia_star.setVisibility(View.VISIBLE);
		et_zixun_content.setText("");
		et_zixun_content.setHint("请输入您要评价的内容");
		((BaseActivity) getActivity()).setRightBtnImage(0);
		// The chat page slides out and the input panel slides in over it.
		ll_jituan_zixun_message.setVisibility(View.GONE);
		ll_jituan_zixun_message.setAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_out_left));

		ll_go_zixun.setVisibility(View.VISIBLE);
		ll_go_zixun.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_left));
		currentView = PINGJIA;
	}

	/**
	 * Posts a reply when conOrEva is "1" or an evaluation when it is "2". It targets
	 * list.get(openedPosition), and the content field is chosen by currentView.
	 */
	private void sendMessage(final String conOrEva) {
		// Only evaluations show the blocking loading panel; replies rely on mark.
		if(conOrEva.equals("2")){
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("picArr", "");
			// Replies take the chat box's text and evaluations the shared input panel's text.
			if (currentView == ZIXUNYE) {
				jsonObject.put("QContent", et_meggage_kuang.getText()
						.toString().trim());
			}else if(currentView == PINGJIA){
				jsonObject.put("QContent", et_zixun_content.getText()
						.toString().trim());
			}
			jsonObject.put("QType", "groupDocConsult");
			// Both fields carry the opened row's QConditionValue.
			jsonObject.put("QConditionValue",
					list.get(openedPosition).QConditionValue);
			jsonObject.put("answerUserId", list.get(openedPosition).QConditionValue);
			jsonObject.put("QId", list.get(openedPosition).QId);
			// Replies send an empty star value.
			if (currentView == ZIXUNYE) {
				jsonObject.put("starNum", "");
			}else if (currentView == PINGJIA) {
				// 1-5 stars are sent as a score of 80-100
				jsonObject.put("starNum", String.valueOf((int)(ratingBar.getRating()*5+75)));
			}
			jsonObject.put("conOrEva", conOrEva);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(getActivity(), Constant.token));
		// Used by this reply and evaluation request; getMessage uses a different infoType.
		params.put("infoType", "200010");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Removes the panel only where it was shown, for evaluations.
						if(conOrEva.equals("2")){
							AbDialogUtil.removeDialog(getActivity());
						}
						mark = true;
						String result = new String(arg2);
						// Success is detected by the response containing "suc".
						if (result.contains("suc")) {
							// After a reply, the box is cleared and the conversation reloaded with
							// getType 1, without the fade-in.
							if (currentView == ZIXUNYE) {
								listRow.clear();
								messageList.clear();
								et_meggage_kuang.setText("");
								getMessage(
										list.get(openedPosition).QId,
										list.get(openedPosition).QType,
										1);
							}else if(currentView == PINGJIA){
								Toast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT).show();
								needRefrush = true;
								backPress();
							}
							
						}else {
							Toast.makeText(getActivity(), conOrEva.equals("2") ? "评价失败" : "发送失败",
									Toast.LENGTH_SHORT).show();
						}
						
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Removes the panel for either kind of request. The reply box is cleared,
						// so typed text is lost.
						AbDialogUtil.removeDialog(getActivity());
						mark = true;
						et_meggage_kuang.setText("");
						Toast.makeText(getActivity(), "发送失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Submits a new consultation from the shared input panel. The target comes from the intent's
	 * docRelationId extra rather than QConditionValue.
	 */
	private void upLoadMessage() {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(getActivity()));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("QType", "groupDocConsult");
			jsonObject.put("QConditionValue",
					getActivity().getIntent()
							.getCharSequenceExtra("docRelationId").toString());
			jsonObject.put("answerUserId",
					getActivity().getIntent()
							.getCharSequenceExtra("docRelationId").toString());
			jsonObject.put("picArr", "");
			jsonObject.put("costId", "-1");

			jsonObject.put("QContent", et_zixun_content.getText().toString()
					.trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token",
				AbSharedUtil.getString(getActivity(), Constant.token));
		// Used by this submit; the list queries use a different infoType.
		params.put("infoType", "660004");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						AbDialogUtil.removeDialog(getActivity());
						String result = new String(arg2);
						// Responses are matched by substring in this order; the first match wins.
						// A response matching none removes the panel, shows nothing and stays on
						// the input panel.
						if (result.contains("suc")) {
							Toast.makeText(getActivity(), "提交成功",
									Toast.LENGTH_SHORT).show();
							needRefrush = true;

							backPress();
						} else if (result.contains("001")) {
							Toast.makeText(getActivity(), "异常",
									Toast.LENGTH_SHORT).show();
						} else if (result.contains("002")) {
							Toast.makeText(getActivity(), "有未完成的咨询",
									Toast.LENGTH_SHORT).show();
							// This response also returns to the lists, but without setting
							// needRefrush.
							backPress();
						} else if (result.contains("003")) {
							Toast.makeText(getActivity(), "未购买服务",
									Toast.LENGTH_SHORT).show();
						} else if (result.contains("004")) {
							Toast.makeText(getActivity(), "图片过大",
									Toast.LENGTH_SHORT).show();
						}
						if (Constant.isDebug) {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						AbDialogUtil.removeDialog(getActivity());
						Toast.makeText(getActivity(), "网络连接失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Renders messageList as chat bubbles: type "0" entries use the left layout and type "1"
	 * entries the right. Each call inflates a fresh row and ignores convertView. The fields hold
	 * only the views of the most recently bound row.
	 */
	class MessageAdapter extends BaseAdapter {

		private View view;
		private TextView userNameText;
		private TextView timeText;
		private TextView contentText;
		private ImageView avterImg;

		@Override
		public int getCount() {
			return messageList.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (messageList.get(position).type.equals("0")) {
				view = View.inflate(getActivity(),
						R.layout.item_doctor_chat_left, null);
				userNameText = (TextView) view.findViewById(R.id.userNameText);
				userNameText.setText(messageList.get(position).userName);
				timeText = (TextView) view.findViewById(R.id.timeText);
				timeText.setText(messageList.get(position).createTime.replace(
						"T", " "));
				contentText = (TextView) view.findViewById(R.id.contentText);
				contentText.setText(messageList.get(position).QContent);
				avterImg = (ImageView) view.findViewById(R.id.avterImg);
				imageLoader.display(avterImg, Host.url
						+ messageList.get(position).photosmall);
			} else {

				view = View.inflate(getActivity(),
						R.layout.item_doctor_chat_right, null);
				userNameText = (TextView) view.findViewById(R.id.userNameText);
				userNameText.setText(messageList.get(position).userName);
				timeText = (TextView) view.findViewById(R.id.timeText);
				timeText.setText(messageList.get(position).createTime.replace(
						"T", " "));
				contentText = (TextView) view.findViewById(R.id.contentText);
				contentText.setText(messageList.get(position).QContent);
				avterImg = (ImageView) view.findViewById(R.id.avterImg);
				imageLoader.display(avterImg, Host.url
						+ messageList.get(position).photosmall);
			}

			return view;
		}
	}
}
