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
		YiHuanZiXunActivity a = activity;
		ZiXunMessageAdapter adapter = new ZiXunMessageAdapter(a, a.messageBean, a.imageLoader,
				new DisplayImageOptions[] { a.headPicOptions, a.headPic2Options },
				new DisplayImageOptions[] { a.avatar1Options, a.avatar2Options }, a.defaultLogoOptions, a.textMaxWidth, false);
		a.listView.setAdapter(adapter);
		a.listView.setSelection(adapter.getCount() - 1);
		a.sendButton.setEnabled(a.enabled);
	}
}
