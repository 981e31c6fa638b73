// Stand-in for MPAndroidChart's ValueFormatter as the project's LineChart calls it: a(value) gives the text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String a(float value);
}
