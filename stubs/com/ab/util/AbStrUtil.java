// Stand-in for andbase's AbStrUtil: the string checks the app calls.
package com.ab.util;

public class AbStrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isMobileNo(String str) {
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNumber(String str) {
		return str != null && str.matches("^\\d+$");
	}
}
