package com.health.doctor_6p.activity.healthwenjuan.bean;

/**
 * 健康风险评估问卷的应答：问卷id、状态（0暂存，1已提交）与已存答案（题号_答案;）
 */
public class Ly_Health_QuestionEntity {

	private String state;
	private String id;
	private String flag;
	private String values;

	public String getState() {
		return state;
	}

	public String getId() {
		return id;
	}

	public String getFlag() {
		return flag;
	}

	public String getValues() {
		return values;
	}
}
