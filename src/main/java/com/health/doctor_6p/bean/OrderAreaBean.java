/*
 * A flat record of thirteen public string fields, money and count values included as text; every
 * field is null until assigned.
 */
package com.health.doctor_6p.bean;

public class OrderAreaBean {
	public String remark;
	public String rfqId;
	public String serviceDictCode;
	public String serviceDictName;
	public String serviceId;
	public String serviceImgId;
	public String serviceMoney;
	public String serviceNum;
	public String serviceReservation;
	public String serviceRule;
	public String serviceScopeStr;
	public String serviceTime;
	public String serviceWay;
}
