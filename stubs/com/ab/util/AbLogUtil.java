// Stand-in for andbase's AbLogUtil: debug logging tagged with the caller's class name.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(Class<?> clazz, String msg) {
		Log.d(clazz.getSimpleName(), msg);
	}
}
