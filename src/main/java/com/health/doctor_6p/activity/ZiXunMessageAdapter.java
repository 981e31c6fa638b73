/*
 * Flattens MessageBean rows into chat bubbles, each tagged as a question or an answer, and renders
 * each bubble with its name, time, text, avatar and up to three pictures. The rows and answers
 * lists are filled together in the constructor, so index i of one always matches index i of the
 * other. Side, name, time, text, avatar and picture fields are all chosen from one answer flag per
 * bubble.
 */
package com.health.doctor_6p.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.MessageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ZiXunMessageAdapter extends BaseAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	/**
	 * This is a two-element array, {default, gender "2"}. docOptions has the same shape.
	 */
	private final DisplayImageOptions[] userOptions;
	private final DisplayImageOptions[] docOptions;
	private final DisplayImageOptions picOptions;
	private final int textMaxWidth;
	/**
	 * When true, questions go on the right and answers on the left. When false, the sides are
	 * swapped.
	 */
	private final boolean userRight;
	private final List<MessageBean.Rows> rows = new ArrayList<MessageBean.Rows>();
	/**
	 * Holds the answer flag for each entry in rows: true for an answer bubble, false for a
	 * question bubble.
	 */
	private final List<Boolean> answers = new ArrayList<Boolean>();

	public ZiXunMessageAdapter(Context context, MessageBean bean, ImageLoader imageLoader, DisplayImageOptions[] userOptions,
			DisplayImageOptions[] docOptions, DisplayImageOptions picOptions, int textMaxWidth, boolean userRight) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.userOptions = userOptions;
		this.docOptions = docOptions;
		this.picOptions = picOptions;
		this.textMaxWidth = textMaxWidth;
		this.userRight = userRight;
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		String lastQId = null;
		if (bean != null && bean.rows != null)
			for (MessageBean.Rows row : bean.rows) {
				// A question is emitted only when it has text and its QId differs from the
				// previous row's. For example, rows (Q1,a1), (Q1,a2), (Q2,no answer) give the
				// bubbles Q1, a1, a2, Q2.
				if (!TextUtils.isEmpty(row.QContent) && (lastQId == null || !lastQId.equals(row.QId))) {
					rows.add(row);
					answers.add(false);
				}
				// lastQId is updated even when no question bubble was added, so repeated ids are
				// still collapsed.
				lastQId = row.QId;
				if (!TextUtils.isEmpty(row.AContent)) {
					rows.add(row);
					answers.add(true);
				}
			}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean.Rows row = rows.get(position);
		boolean answer = answers.get(position);
		// A fresh view is inflated on each call because consecutive positions can need different
		// left and right layouts.
		View view = View.inflate(context, answer != userRight ? R.layout.item_doctor_chat_right : R.layout.item_doctor_chat_left, null);
		((TextView) view.findViewById(R.id.userNameText)).setText(answer ? row.docName : row.userName);
		String time = answer ? row.AcreateTime : row.createTime;
		((TextView) view.findViewById(R.id.timeText)).setText(time == null ? "" : time.replace("T", " "));
		TextView contentText = (TextView) view.findViewById(R.id.contentText);
		contentText.setMaxWidth(textMaxWidth);
		contentText.setText(answer ? row.AContent : row.QContent);
		DisplayImageOptions[] avatar = answer ? docOptions : userOptions;
		String gender = answer ? row.docGender : row.userGender;
		imageLoader.displayImage(url(answer ? row.docPhotosmall : row.userPhotosmall), (ImageView) view.findViewById(R.id.avterImg),
				"2".equals(gender) ? avatar[1] : avatar[0]);
		String[] pics = answer ? new String[] { row.docFileUrl1, row.docFileUrl2, row.docFileUrl3 }
				: new String[] { row.fileUrl1, row.fileUrl2, row.fileUrl3 };
		int[] slots = { R.id.iv_chart_01, R.id.iv_chart_02, R.id.iv_chart_03 };
		View picRow = view.findViewById(R.id.ll_chart_image);
		boolean any = false;
		for (int i = 0; i < 3; i++) {
			ImageView slot = (ImageView) view.findViewById(slots[i]);
			// A picture slot missing from the inflated layout is skipped.
			if (slot == null)
				continue;
			slot.setVisibility(TextUtils.isEmpty(pics[i]) ? View.GONE : View.VISIBLE);
			if (!TextUtils.isEmpty(pics[i])) {
				any = true;
				imageLoader.displayImage(url(pics[i]), slot, picOptions);
			}
		}
		// The picture row is shown only when at least one of the three URLs is non-empty.
		if (picRow != null)
			picRow.setVisibility(any ? View.VISIBLE : View.GONE);
		return view;
	}

	private static String url(String path) {
		// An empty path gives null, a path starting with "http" is used as is, and anything else
		// is prefixed with Host.url. For example, "/upload/a.jpg" becomes Host.url +
		// "/upload/a.jpg".
		return TextUtils.isEmpty(path) ? null : path.startsWith("http") ? path : Host.url + path;
	}
}
