/*
 * One page of question rows with the logged-in user's id and the overall count; rows add
 * department fields but carry no comment list.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class JiTuanZiXunListBean {
	public String loginUserId;
	public List<Rows> rows;
	public String total;

	public class Rows {

		public String QId;
		public String QUserId;
		public String QContent;
		public String QType;
		public String name;
		public String userName;
		public String rewardMoney;
		public String QConditionValue;// 评估内容
		public String photosmall;
		public String endTime;
		public String  createTime;
		public String  consultNum;//标签:department+ departmentSmall,格式:"department/departmentSmall"
		public String  departmentBig;
		public String  departmentSmall;
		/**
		 * A Boolean object, so it stays null until set, and unboxing a null throws.
		 */
		public Boolean isComment;
		
	}
}
