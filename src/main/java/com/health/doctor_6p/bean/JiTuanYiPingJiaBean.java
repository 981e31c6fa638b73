/*
 * One page of question rows with the logged-in user's id and the overall count as strings; each
 * row may carry a list of Comment entries.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class JiTuanYiPingJiaBean {

	public String loginUserId;
	public List<Rows> rows;
	public String total;

	public class Rows {

		public String QId;
		public String QUserId;
		public String QContent;
		public String QType;
		public String name;
		public String userName;//用户名
		public String rewardMoney;
		public String QConditionValue;// 评估内容
		public String photosmall;
		public String endTime;
		public String  createTime; //创建时间
		/**
		 * Primitive, so it is false unless set, unlike the Boolean isComment in
		 * JiTuanZiXunListBean.
		 */
		public boolean isComment;
		public List<Comment> comment;
	}
	
	public class Comment{
		public String commentContent;
		public String commentId;
		public String commentValue;
	}
}
