/*
 * Holds one record of string-valued person and prescription data plus a click flag, read and
 * written through plain getters and setters with no checks or conversions. Each setter stores its
 * argument as given, so null or empty strings pass through, and each String getter returns null
 * until its setter has run. The class is Serializable, so all sixteen fields go into the
 * serialized form.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field changes it, and copies serialized earlier can then no longer be
 * read back.
 */
public class Cl_HealthRecipeBean implements Serializable {
	private String birthDate;
	/**
	 * Times and dates are kept as raw strings, and nothing here parses them or checks their
	 * format.
	 */
	private String createTime;
	private String docName;
	private String execTime;
	private String finishTime;
	private String gender;
	private String name;
	private String prescId;
	/**
	 * Starts false on every new instance and changes only through setIsClick.
	 */
	private boolean isClick = false;
	private String prescName;
	private String prescState;
	private String releaseTime;
	private String userCode;
	private String userId;
	private String userName;
	private String userinfoId;
	public String getBirthDate() {
		return this.birthDate;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public String getDocName() {
		return this.docName;
	}

	public String getExecTime() {
		return this.execTime;
	}

	public String getFinishTime() {
		return this.finishTime;
	}

	public String getGender() {
		return this.gender;
	}

	public String getName() {
		return name;
	}

	public String getPrescId() {
		return this.prescId;
	}

	public String getPrescName() {
		return this.prescName;
	}

	public String getPrescState() {
		return this.prescState;
	}

	public String getReleaseTime() {
		return this.releaseTime;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserinfoId() {
		return userinfoId;
	}

	/**
	 * Paired with setIsClick rather than setClick, so JavaBeans introspection sees a read-only
	 * "click" property and a separate write-only "isClick" property.
	 */
	public boolean isClick() {
		return isClick;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setExecTime(String execTime) {
		this.execTime = execTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrescId(String prescId) {
		this.prescId = prescId;
	}

	public void setPrescName(String prescName) {
		this.prescName = prescName;
	}

	public void setPrescState(String prescState) {
		this.prescState = prescState;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}

}
