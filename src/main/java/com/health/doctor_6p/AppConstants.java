/*
 * Holds one shared static string key, "rfqId", for other code.
 */
package com.health.doctor_6p;

public class AppConstants {
	public static String RFQ_ID_KEY = "rfqId";
}
