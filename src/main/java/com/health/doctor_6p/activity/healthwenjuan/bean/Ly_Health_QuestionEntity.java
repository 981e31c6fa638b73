/*
 * Gson fills this by field name from the reply body; it has getters only, so it is read after
 * parsing and never changed.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

/**
 * 健康风险评估问卷的应答：问卷id与已存答案（题号_答案;）
 */
public class Ly_Health_QuestionEntity {

	private String state;
	private String id;
	private String values;

	public String getState() {
		return state;
	}

	public String getId() {
		return id;
	}

	public String getValues() {
		return values;
	}
}
