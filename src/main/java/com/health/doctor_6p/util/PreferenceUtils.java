/*
 * Reads and writes single values in the app's private preference file.
 */
package com.health.doctor_6p.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置的读写（与 AbSharedUtil 同一份设置文件）
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		// packageName_preferences is the file name Android uses for the default shared
		// preferences.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the value is saved by the time this method returns.
		prefs(context).edit().putString(key, value).commit();
	}
}
