/*
 * Handles the reply to a message sent from YiHuanZiXunActivity. On "suc" it clears the text box,
 * the picture previews and the selected image paths, then reloads the conversation so the new
 * message appears.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import org.apache.http.Header;

import com.ab.util.AbDialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class YiHuanZiXunSendCallback extends AsyncHttpResponseHandler {
	private final YiHuanZiXunActivity activity;

	public YiHuanZiXunSendCallback(YiHuanZiXunActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AbDialogUtil.removeDialog(activity);
		// Success is a substring test for "suc". On failure the input is kept, so the user can
		// resend.
		if (!new String(responseBody).contains("suc")) {
			Toast.makeText(activity, "消息发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.messageEditText.setText("");
		activity.picLayout.removeAllViews();
		activity.selectedImagePaths = null;
		activity.loadQuestionDetail();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AbDialogUtil.removeDialog(activity);
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}
