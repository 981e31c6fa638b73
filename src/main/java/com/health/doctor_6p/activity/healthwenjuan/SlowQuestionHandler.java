/*
 * Handles server replies for the health risk questionnaire screen. Each reply is parsed with the
 * screen's gson, and a parse failure or a state other than "suc" shows a toast. A load reply
 * stores the entity and its id, copies each saved "questionId_answer" pair onto the matching entry
 * of activity.questions, and then rebuilds the pager and menu. Any other successful reply shows a
 * toast and finishes with RESULT_OK.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.R;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_QuestionEntity;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;

/**
 * 健康风险评估的应答：10 取回问卷与已存答案，11 暂存、12 提交后返回列表
 */
public class SlowQuestionHandler extends Handler {

	private final Ly_Health_Slow_Question activity;

	public SlowQuestionHandler(Ly_Health_Slow_Question activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AbDialogUtil.removeDialog(activity);
		Ly_Health_QuestionEntity entity = null;
		try {
			entity = activity.gson.fromJson((String) msg.obj, Ly_Health_QuestionEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// entity stays null when parsing throws, and also when Gson returns null, for example for
		// an empty body.
		if (entity == null) {
			Toast.makeText(activity, R.string.app_connection_failed, Toast.LENGTH_LONG).show();
		} else if (!"suc".equals(entity.getState())) {
			Toast.makeText(activity, "操作失败：" + entity.getState(), Toast.LENGTH_LONG).show();
		} else if (msg.what == activity.requestLoad) {
			activity.questionEntity = entity;
			activity.questionnaireId = entity.getId();
			// getValues has to be non-null here. For example, "3_2;7_1,0;" sets question 3 to "2"
			// and question 7 to "1,0".
			for (String value : entity.getValues().split(";")) {
				int split = value.indexOf('_');
				for (Ly_Health_Question_All question : activity.questions) {
					// split > 0 skips pieces that have no underscore or start with one. The answer
					// is everything after the first underscore, so answers may contain further
					// underscores.
					if (split > 0 && value.substring(0, split).equals(String.valueOf(question.getId()))) {
						question.setAnswer(value.substring(split + 1));
					}
				}
			}
			activity.initPager();
			activity.updateMenuStates();
		} else {
			// requestSubmit is reported as a submit; every other successful non-load code is
			// reported as a draft save.
			Toast.makeText(activity, msg.what == activity.requestSubmit ? "提交成功" : "暂存成功", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
