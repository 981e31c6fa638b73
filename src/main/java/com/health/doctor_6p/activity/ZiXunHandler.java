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
		ZiXunActivity a = activity;
		DisplayImageOptions[] avatars = { a.avatar1Options, a.avatar2Options };
		ZiXunMessageAdapter adapter = new ZiXunMessageAdapter(a, a.messageBean, a.imageLoader, avatars, avatars, a.defaultLogoOptions,
				a.textMaxWidth, true);
		a.listView.setAdapter(adapter);
		a.listView.setSelection(adapter.getCount() - 1);
	}
}
