/*
 * Handles a message-list reply for YiHuanMessageListActivity. mode records whether the request
 * came from a pull-down refresh or a load-more. finish() runs on both success and failure,
 * removing the dialog and closing the matching refresh indicator. A parsed reply replaces
 * activity.messageListItem, is handed to refreshAdapter(mode), and toggles the empty view.
 */
package com.health.doctor_6p.activity;

import android.view.View;
import android.widget.Toast;

import org.apache.http.Header;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.health.doctor_6p.bean.MessageListItemBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class MessageListCallback extends AsyncHttpResponseHandler {
	private final YiHuanMessageListActivity activity;
	private final int mode;

	public MessageListCallback(YiHuanMessageListActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		finish();
		try {
			// The whole field is replaced, whatever the mode, and refreshAdapter(mode) decides how
			// the list reacts.
			activity.messageListItem = new Gson().fromJson(new String(responseBody), MessageListItemBean.class);
		} catch (Exception e) {
			Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.refreshAdapter(mode);
		boolean empty = activity.messageListItem.rows == null || activity.messageListItem.rows.size() == 0;
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		finish();
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}

	private void finish() {
		AbDialogUtil.removeDialog(activity);
		// Only a matching mode closes an indicator, so any other mode value just removes the
		// dialog.
		if (mode == activity.modeRefresh) {
			activity.refreshView.onHeaderRefreshFinish();
		} else if (mode == activity.modeLoadMore) {
			activity.refreshView.onFooterLoadFinish();
		}
	}
}
