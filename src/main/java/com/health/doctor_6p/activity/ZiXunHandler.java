/*
 * Rebuilds ZiXunActivity's chat list on the main thread from activity.messageBean and scrolls it
 * to the newest bubble.
 */
package com.health.doctor_6p.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZiXunHandler extends Handler {
	private final ZiXunActivity activity;

	public ZiXunHandler(ZiXunActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The same {default, gender "2"} avatar pair serves both user and doctor bubbles.
		// userRight true puts the user's questions on the right.
		DisplayImageOptions[] avatars = { activity.avatar1Options, activity.avatar2Options };
		ZiXunMessageAdapter adapter = new ZiXunMessageAdapter(activity, activity.messageBean, activity.imageLoader,
				avatars, avatars, activity.defaultLogoOptions, activity.textMaxWidth, true);
		activity.listView.setAdapter(adapter);
		activity.listView.setSelection(adapter.getCount() - 1);
	}
}
