/*
 * Handles the reply to a question or message sent from ZiXunActivity. The send button is made
 * clickable again on both success and failure. On a "suc" reply for a new conversation, the
 * returned QId is written into the activity's intent. The input, picture previews and selected
 * paths are then cleared and the conversation is reloaded.
 */
package com.health.doctor_6p.activity;

import android.widget.Toast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.ab.util.AbDialogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ZiXunSendCallback extends AsyncHttpResponseHandler {
	private final ZiXunActivity activity;

	public ZiXunSendCallback(ZiXunActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		AbDialogUtil.removeDialog(activity);
		activity.sendButton.setClickable(true);
		String result = new String(responseBody);
		if (!result.contains("suc")) {
			Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing QId extra means this send opened a new question. Storing the reply's QId in
		// the intent lets later loads and sends use it, and optString leaves it null if the key is
		// absent.
		if (activity.getIntent().getStringExtra("QId") == null) {
			try {
				activity.getIntent().putExtra("QId", new JSONObject(result).optString("QId", null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.messageEditText.setText("");
		activity.picLayout.removeAllViews();
		activity.selectedImagePaths = null;
		// The reload runs after the QId is stored, so it can find the new question.
		activity.loadQuestionDetail();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AbDialogUtil.removeDialog(activity);
		activity.sendButton.setClickable(true);
		Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
	}
}
