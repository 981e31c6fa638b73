// Stand-in for MPAndroidChart LineChart's control point (CPoint): position x/y and slope dx/dy.
package com.github.mikephil.charting.charts;

class CPoint {
	float x, y, dx, dy;

	CPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
