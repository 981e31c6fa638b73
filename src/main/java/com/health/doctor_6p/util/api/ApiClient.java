/*
 * Sends every API call through one shared AsyncHttpClient. Each public method builds a JSON body
 * with json, picks an infoType and passes both to post, which adds the stored token. The reply
 * reaches the caller's Handler asynchronously as a message: what is the caller's code, arg1
 * carries a caller value such as a list position or meal type, and arg2 is 0 on success or -1 on
 * failure. Callers tell requests apart by what and arg1 rather than by separate callbacks.
 */
package com.health.doctor_6p.util.api;

import android.content.Context;
import android.os.Handler;

import com.ab.util.AbSharedUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求：token/infoType/jsonValue 发往 Host.BaseUrl，结果以 what 交给 Handler（obj 为应答文本，失败为 null）
 */
public class ApiClient {

	private static ApiClient instance;
	/**
	 * Shared by every request made through the singleton.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	private void post(Context context, String infoType, JSONObject json, final Handler handler, final int what, final int arg1) {
		RequestParams params = new RequestParams();
		params.put("token", AbSharedUtil.getString(context, Constant.token));
		params.put("infoType", infoType);
		params.put("jsonValue", json.toString());
		client.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// An arg2 of 0 marks success, and the body is decoded with the platform default
				// charset.
				handler.obtainMessage(what, arg1, 0, new String(body)).sendToTarget();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				handler.obtainMessage(what, arg1, -1, null).sendToTarget();
			}
		});
	}

	private static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			// Arguments must alternate key and value, with String keys: json("page", "1", "rows",
			// "10") gives {"page":"1","rows":"10"}.
			for (int i = 0; i < kv.length; i += 2) {
				// In org.json a null value removes the key, so that key is left out of the body.
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void requestPlanList(int page, int rows, String userId, Context context, Handler handler, int what) {
		// Ints are sent as strings, so page 2 becomes "2".
		post(context, "700201", json("page", "" + page, "rows", "" + rows, "userId", userId), handler, what, 0);
	}

	public void requestPlanDetail(int taskId, int groupPosition, Context context, Handler handler, int what) {
		// groupPosition is not sent. It comes back as arg1 so the handler knows which group the
		// detail belongs to.
		post(context, "700202", json("taskId", "" + taskId), handler, what, groupPosition);
	}

	public void requestRecordList(String page, String rows, String type, String userId, Context context, Handler handler, int what) {
		post(context, "700301", json("page", page, "rows", rows, "type", type, "userId", userId), handler, what, 0);
	}

	public void loadMonitorValues(Context context, String page, String rows, String periodType, String code, String startDate,
			String endDate, String userId, Handler handler, int what, int index) {
		// index comes back as arg1 so the reply can be matched to the caller's item.
		post(context, "700101", json("page", page, "rows", rows, "periodType", periodType, "code", code, "startDate", startDate,
				"endDate", endDate, "userId", userId), handler, what, index);
	}

	public void loadMonitorHistory(Context context, String page, String rows, String periodType, String code, String userId,
			Handler handler, int what) {
		post(context, "700102", json("page", page, "rows", rows, "periodType", periodType, "code", code, "userId", userId), handler,
				what, 0);
	}

	public void loadMealData(Context context, String infoId, int mealType, Handler handler, int what) {
		// mealType is sent as a string and also returned as arg1.
		post(context, "700103", json("infoId", infoId, "mealType", "" + mealType), handler, what, mealType);
	}

	public void requestQuestionnaire(String action, String id, int type, Context context, Handler handler, int what) {
		post(context, "700401", json("action", action, "id", id, "type", "" + type), handler, what, 0);
	}

	public void requestQuestionnaire(String action, String id, Context context, Handler handler, int what) {
		// Fixes type at 3.
		requestQuestionnaire(action, id, 3, context, handler, what);
	}

	public void requestQuestionnaireById(String action, int id, Context context, Handler handler, int what) {
		// Same as the string overload once id is turned into text, so 12 becomes "12".
		requestQuestionnaire(action, "" + id, 3, context, handler, what);
	}

	public void loadQuestionnaire(String id, String userinfoId, String userId, Context context, Handler handler, int what) {
		// A null or empty id sends action "add", and any other id sends "view". With a null id,
		// json also drops the id key.
		post(context, "700401", json("action", id == null || id.length() == 0 ? "add" : "view", "id", id, "type", "0", "userinfoId",
				userinfoId, "userId", userId), handler, what, 0);
	}

	public void submitAnswers(String id, int type, String values, String userId, String eaId, Context context, Handler handler, int what) {
		// submitAnswers and saveAnswers share infoType 700402. They differ in flag, "1" here and
		// "0" in saveAnswers, and in sending eaId rather than userCode.
		post(context, "700402", json("id", id, "type", "" + type, "values", values, "userId", userId, "eaId", eaId, "flag", "1"), handler,
				what, 0);
	}

	public void saveAnswers(String id, int type, String values, String userId, String userCode, Context context, Handler handler, int what) {
		post(context, "700402", json("id", id, "type", "" + type, "values", values, "userId", userId, "userCode", userCode, "flag", "0"),
				handler, what, 0);
	}

	public void submitQuestionnaire(String id, String values, String userId, String userCode, Context context, Handler handler, int what) {
		// Fixed type "3", with userCode and flag "1".
		post(context, "700402", json("id", id, "type", "3", "values", values, "userId", userId, "userCode", userCode, "flag", "1"), handler,
				what, 0);
	}

	public void saveQuestionnaireDraft(String id, String values, Context context, String userId, String eaId, Handler handler, int what) {
		// Fixed type "3", with eaId and flag "0". Context comes third here, unlike in the other
		// methods.
		post(context, "700402", json("id", id, "type", "3", "values", values, "userId", userId, "eaId", eaId, "flag", "0"), handler, what, 0);
	}
}
