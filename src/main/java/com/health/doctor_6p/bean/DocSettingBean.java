/*
 * Settings for three services, attention, online and phone, each with an Advice switch, a Count
 * and a Rule, plus licence file ids and a review state, all held as strings.
 */
package com.health.doctor_6p.bean;

public class DocSettingBean {
	public String attentionAdvice;//关注咨询开关，0关闭1开启
	public String attentionCount;//关注价格，
	public String attentionRule;//关注规则说明
	public String customsLisence;//上传执业执照id
	public String employLisence;//上传从业资格证书id
	public String employLisenceNum;//从业资格证书编号
	public String onlineAdvice;
	public String onlineCount;
	public String onlineRule;
	public String phoneAdvice;
	public String phoneCount;
	public String phoneRule;
	public String state;//是否审核通过
}
