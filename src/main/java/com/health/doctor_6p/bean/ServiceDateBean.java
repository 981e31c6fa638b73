/*
 * Holds one service date entered on the time tab, with its time scope text and people limit; every
 * field is set once in the constructor and only read afterwards.
 */
package com.health.doctor_6p.bean;

/**
 * One bookable date: its time slots, people limit ("-1" in questTag when none) and stored id.
 */
public class ServiceDateBean {
	private String serviceDate;
	private String timeScope;
	private String limitStr;
	private String questTag;
	private String reservationId;

	public ServiceDateBean(String serviceDate, String timeScope, String limitStr) {
		this.serviceDate = serviceDate;
		this.timeScope = timeScope;
		this.limitStr = limitStr;
		this.questTag = limitStr.length() == 0 ? "-1" : limitStr;
		// Starts empty for every date built here, and with no setter in this class it stays empty.
		this.reservationId = "";
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public String getTimeScope() {
		return timeScope;
	}

	public String getLimitStr() {
		return limitStr;
	}

	public String getQuestTag() {
		return questTag;
	}

	public String getReservationId() {
		return reservationId;
	}
}
