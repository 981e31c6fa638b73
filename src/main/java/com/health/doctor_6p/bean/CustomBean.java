/*
 * One page of user rows plus their overall count. CustomFragment fills it with Gson, lists the
 * rows and parses total as an int for paging.
 */
package com.health.doctor_6p.bean;

import java.util.List;

public class CustomBean {
	public List<Rows> rows;
	public String total;

	public class Rows{
		public String age;
		public String consultNum;
		public String costNumber;
		public String gender;
		public String name;
		public String photosmall;
		public String userBeans;
		public String userId;
		public String userLevel;
		public String birthDate;
	}
}
