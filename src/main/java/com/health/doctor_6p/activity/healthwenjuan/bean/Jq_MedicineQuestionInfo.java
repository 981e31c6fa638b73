/*
 * Wraps a single public content string, null until assigned directly.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

/**
 * 用药提醒实体类
 */
public class Jq_MedicineQuestionInfo {
	public String content;// 提醒内容
}
