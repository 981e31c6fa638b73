/*
 * Holds a total string and a public list of non-static Rows records made only of public string
 * fields, with no methods and no defaults other than null.
 */
package com.health.doctor_6p.bean;

import java.util.ArrayList;

public class JiaRuJiTuanBean {
	public ArrayList<Rows> rows;
	public String total;

	public class Rows {
		public String adviceCount;
		public String checkTime;
		public String checkType;
		public String circleName;
		public String circleRemark;
		public String circleThemeFile;
		public String createTime;
		public String createUser;
		public String department;
		public String docCount;
		public String docCountWait;
		public String docRelationId;
		public String gender;
		/**
		 * name and name1, userCode and userCode1, and userName and userName1 are separate fields;
		 * nothing here relates a plain field to its numbered twin.
		 */
		public String name;
		public String name1;
		public String orgName;
		public String proTitle;
		public String tipmsg;
		public String userCode;
		public String userCode1;
		public String userId;
		public String userImp;
		public String userName;
		public String userName1;
	}
}
