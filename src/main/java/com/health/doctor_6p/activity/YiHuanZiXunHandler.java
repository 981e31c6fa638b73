/*
 * Rebuilds YiHuanZiXunActivity's chat list on the main thread from activity.messageBean each time
 * it receives a message. It also applies activity.enabled to the send button.
 */
package com.health.doctor_6p.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class YiHuanZiXunHandler extends Handler {
	private final YiHuanZiXunActivity activity;

	public YiHuanZiXunHandler(YiHuanZiXunActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// User bubbles use the head_pic options and doctor bubbles use the avatar options. Each
		// pair is ordered {default, gender "2"}, and userRight false puts answers on the right.
		ZiXunMessageAdapter adapter = new ZiXunMessageAdapter(activity, activity.messageBean, activity.imageLoader,
				new DisplayImageOptions[] { activity.headPicOptions, activity.headPic2Options },
				new DisplayImageOptions[] { activity.avatar1Options, activity.avatar2Options },
				activity.defaultLogoOptions, activity.textMaxWidth, false);
		activity.listView.setAdapter(adapter);
		// Scrolls to the newest bubble.
		activity.listView.setSelection(adapter.getCount() - 1);
		activity.sendButton.setEnabled(activity.enabled);
	}
}
