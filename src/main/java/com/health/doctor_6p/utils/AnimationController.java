/*
 * Fades a view from transparent to opaque over a given duration, after a given delay.
 */
package com.health.doctor_6p.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationController {

	public static void fadeIn(View view, long durationMillis, long delayMillis) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// The view is made visible first, otherwise the animation would not be seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
