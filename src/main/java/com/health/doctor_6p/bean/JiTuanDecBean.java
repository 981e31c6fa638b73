/*
 * Holds a total string and a public list of non-static Rows records whose twenty-two fields are
 * all public strings, counts and scores included, so no numeric parsing happens here.
 */
package com.health.doctor_6p.bean;

import java.util.ArrayList;

public class JiTuanDecBean {
	public ArrayList<Rows> rows;
	public String total;

	public class Rows {
		/**
		 * Count fields are strings, so comparing them as text puts "10" before "9".
		 */
		public String adviceCount;
		public String attentionCount;
		public String attentionState;
		public String checkTime;
		public String circleName;
		public String circleRemark;
		public String circleScore;
		public String circleThemeFile;
		public String createTime;
		public String createUser;
		public String department;
		public String departmentInfo;
		public String docCount;
		public String docRelationId;
		public String gender;
		public String name;
		public String orgName;
		public String proTitle;
		public String serviceDictCode;
		public String serviceId;
		public String userId;
		public String userImp;

	}
}
