/*
 * Holds a state string and a token string, with no behaviour of its own.
 */
package com.health.doctor_6p.bean;

public class Token{
		//两个字段，需和后台保持一致
		public String state;
		public String token;
	}
