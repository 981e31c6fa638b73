/*
 * One risk-questionnaire question. Only the answer changes after construction. It is Serializable
 * so it can be passed in fragment arguments and read back with getSerializable("question").
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

import java.io.Serializable;

/**
 * 健康风险评估的一道题：题号、题型、题干、选项（以|分隔）与作答
 */
public class Ly_Health_Question_All implements Serializable {

	private int id;
	private String kind;
	private String title;
	private String options;
	/**
	 * Text whose format depends on kind, e.g. a comma list for multi-part kinds; it is null or
	 * empty when unanswered.
	 */
	private String answer;

	public Ly_Health_Question_All(int id, String kind, String title, String options, String answer) {
		this.id = id;
		this.kind = kind;
		this.title = title;
		this.options = options;
		this.answer = answer;
	}

	public int getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public String getTitle() {
		return title;
	}

	public String getOptions() {
		return options;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
