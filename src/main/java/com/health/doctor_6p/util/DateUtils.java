/*
 * Formats and parses with a new Locale.CHINA SimpleDateFormat on each call, so no formatter is
 * shared between threads.
 */
package com.health.doctor_6p.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化：yyyy-MM-dd 与测量时间的短格式 MM-dd
 */
public class DateUtils {

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String formatDate(Calendar calendar) {
		return formatDate(calendar.getTime());
	}

	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
		} catch (ParseException e) {
			// Text that does not match yyyy-MM-dd yields null instead of an exception.
			return null;
		}
	}

	public static String formatShortDate(Calendar calendar) {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	public static String formatMeasureTime(String time) {
		if (time == null || time.length() < 10) {
			return time;
		}
		// Keeps characters 5 to 9, which are the MM-dd part of text that starts with yyyy-MM-dd.
		return time.substring(5, 10);
	}
}
