/*
 * Turns a server reply into screen updates on the handler's thread. handleMessage removes the
 * loading dialog, parses msg.obj as JSON, and on state "suc" does one of two things: codes 13 and
 * 14 reload answers through the opened, restore and refresh hooks, and any other code shows a
 * toast and closes the screen with RESULT_OK. Subclasses pass their own submit code and override
 * all three hooks.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.R;

import org.json.JSONObject;

/**
 * A型性格问卷的应答：13 新建/修改、14 查看时取回问卷id与答案，10 提交、12 暂存后返回列表
 */
public class ResultHandler extends Handler {

	private final Activity activity;
	private final int submitCode;
	private Whn_Health_A_QuestionActivity questionActivity;

	public ResultHandler(Whn_Health_A_QuestionActivity activity) {
		this(activity, 10);
		questionActivity = activity;
	}

	/**
	 * Leaves questionActivity null, so a subclass that calls this has to override opened, restore
	 * and refresh; the base versions dereference that field.
	 */
	ResultHandler(Activity activity, int submitCode) {
		this.activity = activity;
		this.submitCode = submitCode;
	}

	void opened(String id, boolean view) {
		questionActivity.questionId = id;
		questionActivity.finished = view;
	}

	void restore(String value) {
		questionActivity.selectAnswer(value);
	}

	void refresh() {
		questionActivity.questionAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleMessage(Message msg) {
		AbDialogUtil.removeDialog(activity);
		JSONObject reply;
		try {
			// A body that cannot be parsed lands in the catch, which shows the connection-failure
			// toast and stops.
			reply = new JSONObject((String) msg.obj);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.app_connection_failed, Toast.LENGTH_LONG).show();
			return;
		}
		if (!"suc".equals(reply.optString("state"))) {
			Toast.makeText(activity, "操作失败：" + reply.optString("state"), Toast.LENGTH_LONG).show();
		} else if (msg.what == 13 || msg.what == 14) {
			opened(reply.optString("id"), msg.what == 14);
			// optString gives "" when the field is absent, and split then returns one empty piece;
			// the length check skips it, and it also skips gaps such as the middle of "a;;b".
			for (String value : reply.optString("values").split(";")) {
				if (value.length() > 0) {
					restore(value);
				}
			}
			refresh();
		} else {
			// Every successful code other than 13, 14 and submitCode is reported as a draft save.
			Toast.makeText(activity, msg.what == submitCode ? "提交成功" : "暂存成功", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
