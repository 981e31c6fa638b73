package com.health.doctor_6p.bean;

import java.util.List;

/**
 * One page of circle rows plus the total count, or a state with an error text. Every field, counts
 * and times included, is a string.
 */
public class DocJiTuanBean {
	public List<Rows> rows;
	public String total;
	public String state;
	public class Rows{
		public String adviceCount;
		public String areaId;
		public String attentionCount;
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
		public String userId;
		public String userImp;
	}
	
}
