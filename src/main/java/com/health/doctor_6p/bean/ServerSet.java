/*
 * Holds one service setting as seventeen private strings, each with one getter and one setter.
 * Setters store the argument unchanged, so null, empty or malformed text is accepted, and getters
 * return null for anything never set. Its fields overlap those of OrderAreaBean, but the code and
 * name are spelled serviceDicCode and serviceDicName here, not serviceDictCode and
 * serviceDictName.
 */
package com.health.doctor_6p.bean;

/**
 * Not Serializable, unlike several other beans here, so it cannot be passed where Java
 * serialization is required.
 */
public class ServerSet {
	/**
	 * dateScope and serviceTime are unparsed strings, and no format is checked here.
	 */
	private String dateScope;
	/**
	 * peopleLimit, serviceMoney and serviceNum hold numbers as text, so callers that parse them
	 * have to handle null and non-numeric strings.
	 */
	private String peopleLimit;
	private String peopleScope;
	private String remark;
	private String reservationId;
	private String rfqId;
	private String serviceDicCode;
	private String serviceDicName;
	private String serviceId;
	private String serviceImgId;
	private String serviceMoney;
	private String serviceNum;
	private String serviceReservation;
	private String serviceRule;
	private String serviceScopeStr;
	private String serviceTime;
	private String serviceWay;

	public String getDateScope() {
		return this.dateScope;
	}

	public String getPeopleLimit() {
		return this.peopleLimit;
	}

	public String getPeopleScope() {
		return this.peopleScope;
	}

	public String getRemark() {
		return this.remark;
	}

	public String getReservationId() {
		return this.reservationId;
	}

	public String getRfqId() {
		return this.rfqId;
	}

	public String getServiceDicCode() {
		return this.serviceDicCode;
	}

	public String getServiceDicName() {
		return this.serviceDicName;
	}

	public String getServiceId() {
		return this.serviceId;
	}

	public String getServiceImgId() {
		return this.serviceImgId;
	}

	/**
	 * Returns the stored text as is; a value set as "12.50" comes back as the string "12.50", not
	 * a number.
	 */
	public String getServiceMoney() {
		return this.serviceMoney;
	}

	public String getServiceNum() {
		return this.serviceNum;
	}

	public String getServiceReservation() {
		return this.serviceReservation;
	}

	public String getServiceRule() {
		return this.serviceRule;
	}

	public String getServiceScopeStr() {
		return this.serviceScopeStr;
	}

	public String getServiceTime() {
		return this.serviceTime;
	}

	public String getServiceWay() {
		return this.serviceWay;
	}

	/**
	 * Each setter overwrites the previous value with no validation and no change notification.
	 */
	public void setDateScope(String dateScope) {
		this.dateScope = dateScope;
	}

	public void setPeopleLimit(String peopleLimit) {
		this.peopleLimit = peopleLimit;
	}

	public void setPeopleScope(String peopleScope) {
		this.peopleScope = peopleScope;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReservationId(String reservationId) {
		this.reservationId = reservationId;
	}

	public void setRfqId(String rfqId) {
		this.rfqId = rfqId;
	}

	public void setServiceDicCode(String serviceDicCode) {
		this.serviceDicCode = serviceDicCode;
	}

	public void setServiceDicName(String serviceDicName) {
		this.serviceDicName = serviceDicName;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceImgId(String serviceImgId) {
		this.serviceImgId = serviceImgId;
	}

	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	public void setServiceReservation(String serviceReservation) {
		this.serviceReservation = serviceReservation;
	}

	public void setServiceRule(String serviceRule) {
		this.serviceRule = serviceRule;
	}

	public void setServiceScopeStr(String serviceScopeStr) {
		this.serviceScopeStr = serviceScopeStr;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setServiceWay(String serviceWay) {
		this.serviceWay = serviceWay;
	}
}
