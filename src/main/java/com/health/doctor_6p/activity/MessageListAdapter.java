/*
 * Adapts YiHuanMessageListActivity.messageListItem.rows into list rows showing the user name,
 * time, question text and service name. The adapter reads the activity's field on every call, so
 * replacing that field and notifying is enough to refresh it. Avatars fall back to a gender-based
 * default and are replaced by the user's small photo when one is set.
 */
package com.health.doctor_6p.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.bean.MessageListItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MessageListAdapter extends BaseAdapter {
	private final YiHuanMessageListActivity activity;

	public MessageListAdapter(YiHuanMessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is 0 before the first reply arrives, or when the reply has no rows, so getItem
		// is never called on a null list.
		return activity.messageListItem == null || activity.messageListItem.rows == null ? 0 : activity.messageListItem.rows.size();
	}

	@Override
	public MessageListItemBean.Rows getItem(int position) {
		return activity.messageListItem.rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below must be set on each call to clear values
		// left from another message.
		View view = convertView != null ? convertView : View.inflate(activity, R.layout.jituan_zixun_list_item, null);
		MessageListItemBean.Rows row = getItem(position);
		((TextView) view.findViewById(R.id.tv_user_zixun)).setText(row.userName);
		((TextView) view.findViewById(R.id.tv_zixun_time)).setText(row.createTime == null ? "" : row.createTime.replace("T", " "));
		((TextView) view.findViewById(R.id.tv_zixun_content)).setText(row.QContent);
		((TextView) view.findViewById(R.id.tv_pingjia_le_me)).setText(row.serviceDictName);
		// This layout is shared with a rated list. The star row is hidden here.
		view.findViewById(R.id.ll_pingjia_star).setVisibility(View.GONE);
		ImageView photo = (ImageView) view.findViewById(R.id.iv_user_photo);
		// The default avatar is set before loading, so a recycled row never keeps another user's
		// photo. Gender "2" picks head_pic2, and any other value picks head_pic.
		photo.setImageResource("2".equals(row.userGender) ? R.mipmap.head_pic2 : R.mipmap.head_pic);
		ImageLoader loader = ImageLoader.getInstance();
		// The image loader is a global singleton and is initialized lazily, on first use.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		// The photo path is relative, so it is prefixed with Host.url.
		if (row.userPhotosmall != null && row.userPhotosmall.length() > 0)
			loader.displayImage(Host.url + row.userPhotosmall, photo);
		return view;
	}
}
