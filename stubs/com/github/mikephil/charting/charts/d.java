// Stand-in for MPAndroidChart LineChart's control point (obfuscated charts.d): position a/b and slope c/d.
package com.github.mikephil.charting.charts;

class d {
	float a, b, c, d;

	d(LineChart chart, float x, float y) {
		a = x;
		b = y;
	}
}
