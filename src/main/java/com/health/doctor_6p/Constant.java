/*
 * Static key names for values kept in shared preferences through AbSharedUtil, a debug switch for
 * console output, and a global int.
 */
package com.health.doctor_6p;

public class Constant {
	public static Boolean isDebug = false;
	public static String isLogin = "isLogin";
	public static String userName = "userName";
	public static String password = "password";
	public static String token = "token";
	public static String userid = "userid";
	public static String guanZhuList = "guanZhuList";
	
	
	public static int mark = 0;
	
	
}
