// Stand-in for MPAndroidChart's ValueFormatter as the project's LineChart calls it: getFormattedValue(value) gives the text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
