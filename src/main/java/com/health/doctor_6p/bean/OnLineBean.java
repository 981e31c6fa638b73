/*
 * One consult record: user and doctor ids, type, name, cost, count, photo, date and end time.
 */
package com.health.doctor_6p.bean;

public class OnLineBean {
	
	public String userId;
	public String docId;
	public String type;//（01：会话，03：电话）
	public String name;//用户名称
	public String costNumber;
	public String consultNum;
	public String photoSmall;
	public String titleDate;//日期
	public String endTime; //已结束的时候使用
}
