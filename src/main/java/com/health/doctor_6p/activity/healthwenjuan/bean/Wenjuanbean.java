/*
 * Models a paged list response: a public list of Rows plus a total kept as a string. Each Rows
 * object is a flat record of strings, ints and a click flag, filled and read through getters and
 * setters that store values as given with no conversion. Fields left unset stay null, 0 or false,
 * so a missing int cannot be told from a real 0.
 */
package com.health.doctor_6p.activity.healthwenjuan.bean;

import java.util.List;

public class Wenjuanbean {
	/**
	 * Public and null until assigned, so callers need a null check before iterating.
	 */
	public List<Rows> rows;
	private String total;

	/**
	 * Rows is a non-static inner class, so each instance holds a reference to an enclosing
	 * Wenjuanbean and outside code can only create one through an outer instance, as in outer.new
	 * Rows().
	 */
	public class Rows {
		/**
		 * Int fields such as this one default to 0 and accept any int; no range is enforced.
		 */
		private int act;
		private String createName;
		/**
		 * Timestamps such as createTime, inputTime, riskTime and upTime are raw strings with no
		 * parsing or format check.
		 */
		private String createTime;
		private int diabHis;
		private int diabRelaTier;
		private String eaName;
		private String evaluateSource;
		private String flag;
		private String healthId;
		private String inputTime;
		/**
		 * Defaults to false; the accessor pair isClick and setIsClick does not match under
		 * JavaBeans naming, so introspection treats them as two separate properties.
		 */
		private boolean isClick;
		private String jarCode;
		/**
		 * nameN and valueN are separate fields; this class never ties one to the other, so keeping
		 * the pairs aligned is up to the code that fills them.
		 */
		private String name0;
		private String name1;
		private String name2;
		private String name3;
		private String name4;
		private String pressureId;
		private String riskTime;
		/**
		 * sleepLevel and spiritLevel are plain ints with no bounds, so any value, negatives
		 * included, is stored as given.
		 */
		private int sleepLevel;
		private int spiritLevel;
		private String tcmId;
		private String tcmSource;
		/**
		 * Typed as int, unlike most identifiers here, so it can never be null and reads 0 when
		 * absent.
		 */
		private int typeData;
		private String upTime;
		private String userId;
		private String userdataId;
		private String value0;
		private String value1;
		private String value2;
		private String value3;
		private String value4;

		public int getAct() {
			return this.act;
		}

		public String getCreateName() {
			return this.createName;
		}

		public String getCreateTime() {
			return this.createTime;
		}

		public int getDiabHis() {
			return this.diabHis;
		}

		public int getDiabRelaTier() {
			return this.diabRelaTier;
		}

		public String getEaName() {
			return this.eaName;
		}

		public String getEvaluateSource() {
			return this.evaluateSource;
		}

		public String getFlag() {
			return this.flag;
		}

		public String getHealthId() {
			return this.healthId;
		}

		public String getInputTime() {
			return this.inputTime;
		}

		public String getJarCode() {
			return this.jarCode;
		}

		public String getName0() {
			return this.name0;
		}

		public String getName1() {
			return this.name1;
		}

		public String getName2() {
			return this.name2;
		}

		public String getName3() {
			return this.name3;
		}

		public String getName4() {
			return this.name4;
		}

		public String getPressureId() {
			return this.pressureId;
		}

		public String getRiskTime() {
			return this.riskTime;
		}

		public int getSleepLevel() {
			return this.sleepLevel;
		}

		public int getSpiritLevel() {
			return this.spiritLevel;
		}

		public String getTcmId() {
			return this.tcmId;
		}

		public String getTcmSource() {
			return this.tcmSource;
		}

		public int getTypeData() {
			return this.typeData;
		}

		public String getUpTime() {
			return this.upTime;
		}

		public String getUserId() {
			return this.userId;
		}

		public String getUserdataId() {
			return this.userdataId;
		}

		public String getValue0() {
			return this.value0;
		}

		public String getValue1() {
			return this.value1;
		}

		public String getValue2() {
			return this.value2;
		}

		public String getValue3() {
			return this.value3;
		}

		public String getValue4() {
			return this.value4;
		}

		/**
		 * Returns the flag as last set, or false if setIsClick was never called.
		 */
		public boolean isClick() {
			return this.isClick;
		}

		/**
		 * Setters here assign directly, so a later call overwrites the earlier value and nothing
		 * is notified of the change.
		 */
		public void setAct(int act) {
			this.act = act;
		}

		public void setCreateName(String createName) {
			this.createName = createName;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setDiabHis(int diabHis) {
			this.diabHis = diabHis;
		}

		public void setDiabRelaTier(int diabRelaTier) {
			this.diabRelaTier = diabRelaTier;
		}

		public void setEaName(String eaName) {
			this.eaName = eaName;
		}

		public void setEvaluateSource(String evaluateSource) {
			this.evaluateSource = evaluateSource;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public void setHealthId(String healthId) {
			this.healthId = healthId;
		}

		public void setInputTime(String inputTime) {
			this.inputTime = inputTime;
		}

		public void setIsClick(boolean isClick) {
			this.isClick = isClick;
		}

		public void setJarCode(String jarCode) {
			this.jarCode = jarCode;
		}

		public void setName0(String name0) {
			this.name0 = name0;
		}

		public void setName1(String name1) {
			this.name1 = name1;
		}

		public void setName2(String name2) {
			this.name2 = name2;
		}

		public void setName3(String name3) {
			this.name3 = name3;
		}

		public void setName4(String name4) {
			this.name4 = name4;
		}

		public void setPressureId(String pressureId) {
			this.pressureId = pressureId;
		}

		public void setRiskTime(String riskTime) {
			this.riskTime = riskTime;
		}

		public void setSleepLevel(int sleepLevel) {
			this.sleepLevel = sleepLevel;
		}

		public void setSpiritLevel(int spiritLevel) {
			this.spiritLevel = spiritLevel;
		}

		public void setTcmId(String tcmId) {
			this.tcmId = tcmId;
		}

		public void setTcmSource(String tcmSource) {
			this.tcmSource = tcmSource;
		}

		public void setTypeData(int typeData) {
			this.typeData = typeData;
		}

		public void setUpTime(String upTime) {
			this.upTime = upTime;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserdataId(String userdataId) {
			this.userdataId = userdataId;
		}

		public void setValue0(String value0) {
			this.value0 = value0;
		}

		public void setValue1(String value1) {
			this.value1 = value1;
		}

		public void setValue2(String value2) {
			this.value2 = value2;
		}

		public void setValue3(String value3) {
			this.value3 = value3;
		}

		public void setValue4(String value4) {
			this.value4 = value4;
		}

	}

}
