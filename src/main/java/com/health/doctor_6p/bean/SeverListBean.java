/*
 * Serializable row that holds a service id and its image id.
 */
package com.health.doctor_6p.bean;

import java.io.Serializable;

public class SeverListBean {

	public static class Rows implements Serializable {
		public String serviceId;
		public String serviceImgId;
	}
}
