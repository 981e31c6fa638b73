package com.health.doctor_6p.bean;

import java.util.List;

/**
 * One page of consult rows. total is the overall count as a string; state holds an error text.
 */
public class OnlineZixunBean {
	public List<Rows> rows;
	public String total;
	public String state;
	
	public class Rows{
		public String userId;
		public String docId;
		public String name;//用户名称
		public String photoSmall;
		public String costNumber;
		public String consultNum;
		public String endTime;
	}
}
