/*
 * Maps a paged list of string-only records onto public fields with no methods. rows is null until
 * assigned, and each Rows has to be created through an outer instance because it is a non-static
 * inner class.
 */
package com.health.doctor_6p.bean;

import java.util.ArrayList;

public class JiTuanChengYuanBean {
	public ArrayList<Rows> rows;
	public String total;

	public class Rows {

		public String createUser;
		public String department;
		public String departmentInfo;
		public String docRelationId;
		public String docScore;
		public String docSpecialty;
		public String docTypeId;
		public String docTypeName;
		public String doctorMemberId;
		public String gender;
		public String name;
		public String orgName;
		public String photosmall;
		public String proTitle;
		public String rfqId;
		public String userId;
	}
}
