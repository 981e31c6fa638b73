// Stand-in for MPAndroidChart LineChart's default fill formatter (obfuscated charts.e): fills down to the chart's bottom.
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.a.m;
import com.github.mikephil.charting.a.n;

class e implements com.github.mikephil.charting.e.b {
	e(LineChart chart) {
	}

	public float a(n dataSet, m data, float chartMaxY, float chartMinY) {
		return chartMinY;
	}
}
