/*
 * Takes both the dp conversion and the pixel width from the resources' display metrics.
 */
package com.health.doctor_6p.util;

import android.content.Context;

/**
 * 屏幕尺寸与dp换算
 */
public class ScreenUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
