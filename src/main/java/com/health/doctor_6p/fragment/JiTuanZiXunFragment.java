/*
 * Shows one consultation thread as a chat list and lets the user post a reply to it. On start,
 * getMessage posts a request for one page of up to ten rows, flattens each question row and its
 * answers into messageList, and MessageAdapter draws questions on the left and answers on the
 * right. A send tap calls sendMessage, which posts the typed text against the last entry of
 * listRow and, when the response contains "suc", reloads the thread with getMessage. The mark flag
 * blocks further sends from a tap until that round trip ends; listRow and messageList are shared
 * by the HTTP callbacks and the adapter.
 */
package com.health.doctor_6p.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.util.AbSharedUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.bean.MessageListBean;
import com.health.doctor_6p.bean.MessageListFullBean;
import com.health.doctor_6p.utils.AnimationController;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an activity; its content goes in through setMidContentView, and the view used for the
 * lookups below is inherited from the base class.
 */
public class JiTuanZiXunFragment extends BaseActivity {
	private AbImageLoader imageLoader;
	private AbImageLoader picLoader;
	private AsyncHttpClient httpClient;
	private LinearLayout ll_progress_bar;
	private ListView lv_chat_list;
	private EditText et_meggage_kuang;
	private View tv_send_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("客户咨询");

		setRightBtnImage(0);
		setLeftBtnImage(R.drawable.back_icon);
		setMidContentView(R.layout.jituan_pingjia_fragment);

		// 数据加载器
		imageLoader = AbImageLoader.newInstance(this);
		// Avatars that fail to load fall back to the default head image, while attached pictures
		// fall back to a transparent color so a failed picture shows nothing.
		imageLoader.setErrorImage(R.drawable.user_head_img); // 设置错误图片
		picLoader = AbImageLoader.newInstance(this);
		picLoader.setErrorImage(R.color.transparent); // 设置错误图片
		// HTTP连接器 异步连接器
		httpClient = new AsyncHttpClient();
		// Both requests share this client, with a timeout of 10000 ms.
		httpClient.setTimeout(10000);

		ll_progress_bar = (LinearLayout) view.findViewById(R.id.ll_progress_bar);
		lv_chat_list = (ListView) view.findViewById(R.id.lv_chat_list);
		tv_send_message = view.findViewById(R.id.tv_send_message);
		tv_send_message.setOnClickListener(this);
		et_meggage_kuang = (EditText) view.findViewById(R.id.et_meggage_kuang);
		// When the intent carries isComment as true, the reply input row is hidden.
		if (this.getIntent().getBooleanExtra("isComment", false)) {
			view.findViewById(R.id.ll_edit_kuang).setVisibility(View.GONE);
		}
		// Type 0 marks the first load, the only one that fades the list in; the reload after a
		// reply passes 1.
		getMessage(this.getIntent().getStringExtra("QId"), this.getIntent().getStringExtra("QType"), 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_send_message:
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(et_meggage_kuang.getText().toString().trim())) {
				Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
			} else {
				// A reply needs a loaded row to go to.
				if (mark && !listRow.isEmpty()) {
					sendMessage();
					// Cleared after sendMessage returns; the request is asynchronous, so the
					// callbacks that set it back to true run later.
					mark = false;
				}
			}
			break;

		default:
			break;
		}
	}

	private void sendMessage() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// listRow holds the server rows in reverse, so its last entry is the first row the
			// server returned: rows [A, B, C] become [C, B, A] and the reply goes to A's QId.
			jsonObject.put("QId", listRow.get(listRow.size() - 1).QId);
			jsonObject.put("QContent", et_meggage_kuang.getText().toString().trim());
			// The type sent is always "doctorConsult", whatever QType the intent carried.
			jsonObject.put("QType", "doctorConsult");
			jsonObject.put("picArr", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "200011");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// Success is judged by the raw body containing "suc", without parsing it; mark
				// stays false here because the reload's own callbacks set it back.
				if (result.contains("suc")) {
					// Reloads with the intent's QId and QType, not the QId the reply was sent to.
					getMessage(JiTuanZiXunFragment.this.getIntent().getStringExtra("QId"), JiTuanZiXunFragment.this.getIntent().getStringExtra("QType"), 1);
					et_meggage_kuang.setText("");
				} else {
					mark = true;
					Toast.makeText(JiTuanZiXunFragment.this, "消息发送失败", Toast.LENGTH_SHORT).show();
				}
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mark = true;
				Toast.makeText(JiTuanZiXunFragment.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * listRow keeps the server rows in reverse order for replies; messageList is the flattened
	 * display order the adapter reads.
	 */
	private List<MessageListBean.Rowss> listRow = new ArrayList<MessageListBean.Rowss>();
	private List<MessageListFullBean> messageList = new ArrayList<MessageListFullBean>();

	/**
	 * 获取到信息列表
	 */
	private void getMessage(String QId, String QType, final int type) {
		ll_progress_bar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Always page 1 with ten rows, so each reload fetches the same first page.
			jsonObject.put("page", "1");
			jsonObject.put("rows", "10");
			jsonObject.put("QType", QType);
			jsonObject.put("QId", QId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "200009");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			private MessageListBean listBean;
			private MessageListFullBean listFullBean;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The send guard is released before parsing, as soon as the reload responds.
				mark = true;
				ll_progress_bar.setVisibility(View.INVISIBLE);
				String result = new String(responseBody);
				Gson gson = new Gson();
				listBean = gson.fromJson(result, MessageListBean.class);
				// The loaded rows replace the shown ones, so a reload that fails keeps them to reply to.
				listRow.clear();
				messageList.clear();
				// Walks the rows from the end: server rows [A, B] are stored as [B, A].
				for (int i = listBean.rows.size() - 1; i >= 0; i--) {
					listRow.add(listBean.rows.get(i));
				}
				// Each row gives one type "0" entry followed by one type "1" entry per answer;
				// with listRow [B, A] and two answers on B, messageList becomes [B, b1, b2, A].
				for (MessageListBean.Rowss rowss : listRow) {
					listFullBean = new MessageListFullBean();
					listFullBean.type = "0";
					listFullBean.userName = rowss.userName;
					listFullBean.createTime = rowss.createTime;
					listFullBean.photosmall = rowss.photosmall;
					listFullBean.QContent = rowss.QContent;
					// Pictures are copied only for question entries; answer entries get none.
					for (int i = 0; i < rowss.pic.size(); i++) {
						listFullBean.addPic(rowss.pic.get(i).fileUrl, rowss.pic.get(i).fileType, rowss.pic.get(i).fileName);
					}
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
				// The adapter is made on the first successful load; later loads only notify it,
				// since it reads messageList directly.
				if (messageAdapter == null) {
					messageAdapter = new MessageAdapter();
					lv_chat_list.setAdapter(messageAdapter);
				} else {
					messageAdapter.notifyDataSetChanged();
				}
				if (type == 0) {
					AnimationController.fadeIn(lv_chat_list, 800L, 0L);
				}
				// Scrolls to the last entry so the newest part of the flattened thread is in view.
				lv_chat_list.setSelection(messageList.size() - 1);
				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mark = true;
				ll_progress_bar.setVisibility(View.INVISIBLE);
				Toast.makeText(JiTuanZiXunFragment.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private MessageAdapter messageAdapter = null;

	/**
	 * Chooses its layout from each entry's type: "0" uses the left layout with pictures, anything
	 * else the right layout without them.
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Scratch references shared by all getView calls; each call overwrites them before use.
		 */
		private TextView userNameText;
		private TextView timeText;
		private TextView contentText;
		private ImageView avterImg;
		private View view;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (messageList.get(position).type.equals("0")) {
				// A new row view is inflated on every call; convertView is not reused.
				view = View.inflate(JiTuanZiXunFragment.this, R.layout.item_doctor_chat_left, null);

				userNameText = (TextView) view.findViewById(R.id.userNameText);
				userNameText.setText(messageList.get(position).userName);

				timeText = (TextView) view.findViewById(R.id.timeText);
				// The "T" between the date and the time in createTime is shown as a space.
				timeText.setText(messageList.get(position).createTime.replace("T", " "));

				contentText = (TextView) view.findViewById(R.id.contentText);
				contentText.setText(messageList.get(position).QContent);

				avterImg = (ImageView) view.findViewById(R.id.avterImg);

				ImageView iv_chart_01 = (ImageView) view.findViewById(R.id.iv_chart_01);
				ImageView iv_chart_02 = (ImageView) view.findViewById(R.id.iv_chart_02);
				ImageView iv_chart_03 = (ImageView) view.findViewById(R.id.iv_chart_03);
				View ll_chart_image = view.findViewById(R.id.ll_chart_image);
				// The picture strip is hidden when the entry has no pictures.
				if (messageList.get(position).pic.size() == 0) {
					ll_chart_image.setVisibility(View.GONE);
				} else {
					ll_chart_image.setVisibility(View.VISIBLE);
					for (int i = 0; i < messageList.get(position).pic.size(); i++) {
						// There are three picture slots: the first picture goes to slot one, the
						// second to slot two, and the third and any later ones are all loaded into
						// slot three.
						if (i == 0) {
							picLoader.display(iv_chart_01, Host.url + messageList.get(position).pic.get(i).fileUrl);
						} else if (i == 1) {
							picLoader.display(iv_chart_02, Host.url + messageList.get(position).pic.get(i).fileUrl);
						} else {
							picLoader.display(iv_chart_03, Host.url + messageList.get(position).pic.get(i).fileUrl);
						}
					}
				}

				// Picture and avatar paths are relative, so Host.url is put before each.
				imageLoader.display(avterImg, Host.url + messageList.get(position).photosmall);
			} else {
				// Answer entries use the right layout and show only name, time, text and avatar.
				view = View.inflate(JiTuanZiXunFragment.this, R.layout.item_doctor_chat_right, null);

				userNameText = (TextView) view.findViewById(R.id.userNameText);
				userNameText.setText(messageList.get(position).userName);

				timeText = (TextView) view.findViewById(R.id.timeText);
				timeText.setText(messageList.get(position).createTime.replace("T", " "));

				contentText = (TextView) view.findViewById(R.id.contentText);
				contentText.setText(messageList.get(position).QContent);

				avterImg = (ImageView) view.findViewById(R.id.avterImg);
				imageLoader.display(avterImg, Host.url + messageList.get(position).photosmall);
			}

			return view;
		}

	}

	/**
	 * Send guard: cleared when a reply is sent and set back to true when the reply fails or the
	 * reload after it ends, so a second tap cannot post again until then.
	 */
	private Boolean mark = true;
}
