/*
 * Holds the context given at construction and has no other behaviour.
 */
package com.health.doctor_6p.util;

import android.content.Context;

public class AreaLoader {
	private Context context;

	public AreaLoader(Context context) {
		this.context = context;
	}
}
