/*
 * Shows the first page of customer consultations for a doctor as a list with rating stars.
 * onCreate sends one POST with page 1 and 10 rows, using the doctor and user ids from the intent.
 * Gson parses the reply into ziXunListBean, which both the adapter and the item click listener
 * read. A null or empty row list, or a network failure, hides the list and shows a placeholder
 * image. Tapping a row starts JiTuanZiXunFragment with that row's QId, QType and isComment.
 */
package com.health.doctor_6p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.google.gson.Gson;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.JiTuanYiPingJiaBean;
import com.health.doctor_6p.fragment.JiTuanZiXunFragment;
import com.health.doctor_6p.utils.LoadingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageList extends BaseActivity {

	private AbImageLoader imageLoader;
	private AsyncHttpClient httpClient;
	private ListView lv_custom_message_list;
	private ImageView iv_has_no_data;
	/**
	 * Null until a successful response arrives. An adapter is attached only after rows are parsed,
	 * so clicks and getView always find the bean set.
	 */
	private JiTuanYiPingJiaBean ziXunListBean;// 团队咨询信息集合bean
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMidText("客户咨询");

		// 隐藏掉右按钮
		setRightBtnImage(0);
		setLeftBtnImage(R.drawable.back_icon);
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10 * 1000);

		setMidContentView(R.layout.custom_message_list_activity);
		imageLoader = AbImageLoader.newInstance(this);
		imageLoader.setErrorImage(R.drawable.user_head_img);

		lv_custom_message_list = (ListView) view.findViewById(R.id.lv_custom_message_list);
		iv_has_no_data = (ImageView) view.findViewById(R.id.iv_has_no_data);

		// The position indexes rows directly, so list positions must stay one-to-one with the
		// bean's rows.
		lv_custom_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("QId", ziXunListBean.rows.get(position).QId);
				intent.putExtra("QType", ziXunListBean.rows.get(position).QType);
				intent.putExtra("isComment", ziXunListBean.rows.get(position).isComment);
				intent.setClass(CustomMessageList.this, JiTuanZiXunFragment.class);
				startActivity(intent);
			}
		});
		initData();
	}

	/**
	 * Only page 1 with 10 rows is ever requested. The intent must carry "docId" and "userId"
	 * extras, because toString is called on them.
	 */
	private void initData() {
		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", "1");
			jsonObject.put("rows", "10");
			jsonObject.put("pageMark", "4");
			jsonObject.put("QType", "doctorConsult");
			jsonObject.put("QConditionValue", getIntent().getCharSequenceExtra("docId").toString());
			jsonObject.put("userId", getIntent().getCharSequenceExtra("userId").toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		// The infoType value selects the server operation; the query itself goes in jsonValue as a
		// JSON string.
		params.put("infoType", "660003");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The loading panel is removed before parsing, so it closes whatever the reply
				// holds.
				AbDialogUtil.removeDialog(CustomMessageList.this);
				String result = new String(responseBody);

				Gson gson = new Gson();
				// Gson fills bean fields whose names match the JSON keys.
				ziXunListBean = gson.fromJson(result, JiTuanYiPingJiaBean.class);
				// A missing rows field (null) and an empty array lead to the same placeholder
				// view.
				if (ziXunListBean.rows != null) {
					if (ziXunListBean.rows.size() == 0) {
						lv_custom_message_list.setVisibility(View.GONE);
						iv_has_no_data.setVisibility(View.VISIBLE);
					} else {
						// A new adapter is created for each successful load, and it reads the
						// shared bean rather than a copy.
						adapter = new MyAdapter();
						lv_custom_message_list.setAdapter(adapter);
					}
				} else {
					lv_custom_message_list.setVisibility(View.GONE);
					iv_has_no_data.setVisibility(View.VISIBLE);
				}

				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the list is hidden, so earlier content is not shown with the error.
				AbDialogUtil.removeDialog(CustomMessageList.this);
				Toast.makeText(CustomMessageList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				lv_custom_message_list.setVisibility(View.GONE);
				iv_has_no_data.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The count equals rows.size(). getItem and getItemId return fixed values, and the click
	 * listener reads rows by position itself.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ziXunListBean.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CustomMessageList.this, R.layout.jituan_zixun_list_item, null);
				holder.tv_user_zixun = (TextView) convertView.findViewById(R.id.tv_user_zixun);
				holder.tv_zixun_time = (TextView) convertView.findViewById(R.id.tv_zixun_time);
				holder.tv_zixun_content = (TextView) convertView.findViewById(R.id.tv_zixun_content);
				holder.tv_pingjia_le_me = (TextView) convertView.findViewById(R.id.tv_pingjia_le_me);
				holder.iv_user_photo = (ImageView) convertView.findViewById(R.id.iv_user_photo);
				holder.ll_pingjia_star = convertView.findViewById(R.id.ll_pingjia_star);
				holder.tv_pingjia_content = (TextView) convertView.findViewById(R.id.tv_pingjia_content);
				holder.iv_star_01 = (ImageView) convertView.findViewById(R.id.iv_star_01);
				holder.iv_star_02 = (ImageView) convertView.findViewById(R.id.iv_star_02);
				holder.iv_star_03 = (ImageView) convertView.findViewById(R.id.iv_star_03);
				holder.iv_star_04 = (ImageView) convertView.findViewById(R.id.iv_star_04);
				holder.iv_star_05 = (ImageView) convertView.findViewById(R.id.iv_star_05);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.display(holder.iv_user_photo, Host.url + ziXunListBean.rows.get(position).photosmall);
			// The "T" between date and time is replaced, so "yyyy-MM-ddTHH:mm:ss" shows as
			// "yyyy-MM-dd HH:mm:ss".
			holder.tv_zixun_time.setText(ziXunListBean.rows.get(position).createTime.replace("T", " "));
			// The user name is coloured with an HTML font tag, followed by the fixed consult
			// label.
			holder.tv_user_zixun.setText(
					Html.fromHtml("<font color='#33B5E5'>" + ziXunListBean.rows.get(position).userName + "</font>咨询:"));
			holder.tv_zixun_content.setText(ziXunListBean.rows.get(position).QContent);
			holder.tv_pingjia_le_me.setVisibility(View.VISIBLE);

			// For rated consultations, the text and stars come only from the first entry in
			// comment. An empty comment list hides the star row.
			if (ziXunListBean.rows.get(position).isComment) {

				holder.tv_pingjia_le_me.setText("已评价");

				if (ziXunListBean.rows.get(position).comment.size() == 0) {
					holder.ll_pingjia_star.setVisibility(View.GONE);
				} else {
					holder.ll_pingjia_star.setVisibility(View.VISIBLE);
					holder.tv_pingjia_content.setText(ziXunListBean.rows.get(position).comment.get(0).commentContent);

					// Maps the score string to filled stars: "80" gives 1, "85" gives 2, "90"
					// gives 3, "95" gives 4 and "100" gives 5. Any other value leaves the star
					// images as this view last showed them.
					if (ziXunListBean.rows.get(position).comment.get(0).commentValue.equals("80")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star);
						holder.iv_star_03.setImageResource(R.drawable.ys_star);
						holder.iv_star_04.setImageResource(R.drawable.ys_star);
						holder.iv_star_05.setImageResource(R.drawable.ys_star);
					} else if (ziXunListBean.rows.get(position).comment.get(0).commentValue.equals("85")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03.setImageResource(R.drawable.ys_star);
						holder.iv_star_04.setImageResource(R.drawable.ys_star);
						holder.iv_star_05.setImageResource(R.drawable.ys_star);
					} else if (ziXunListBean.rows.get(position).comment.get(0).commentValue.equals("90")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04.setImageResource(R.drawable.ys_star);
						holder.iv_star_05.setImageResource(R.drawable.ys_star);
					} else if (ziXunListBean.rows.get(position).comment.get(0).commentValue.equals("95")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_05.setImageResource(R.drawable.ys_star);
					} else if (ziXunListBean.rows.get(position).comment.get(0).commentValue.equals("100")) {
						holder.iv_star_01.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_02.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_03.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_04.setImageResource(R.drawable.ys_star_yes);
						holder.iv_star_05.setImageResource(R.drawable.ys_star_yes);
					}
				}
			} else {
				// Unrated rows hide the star row and show the unrated label.
				holder.tv_pingjia_le_me.setText("未评价");
				holder.ll_pingjia_star.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Holds the child views looked up once per inflated row, so getView can reuse them without
	 * repeated findViewById calls.
	 */
	class ViewHolder {
		private TextView tv_user_zixun;
		private TextView tv_zixun_time;
		private TextView tv_zixun_content;
		private TextView tv_pingjia_le_me;
		private ImageView iv_user_photo;
		private View ll_pingjia_star;
		private TextView tv_pingjia_content;
		private ImageView iv_star_01;
		private ImageView iv_star_02;
		private ImageView iv_star_03;
		private ImageView iv_star_04;
		private ImageView iv_star_05;
	}
}
