// Stand-in for MPAndroidChart's LineDataSet (obfuscated a.n) as the project's LineChart calls it: values and their look.
package com.github.mikephil.charting.a;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class n {
	private ArrayList<l> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private int circleColor = Color.rgb(140, 234, 255);

	public n(ArrayList<l> yVals, String label) {
		this.yVals = yVals;
		colors.add(Color.rgb(140, 234, 255));
	}

	public void setColor(int color) {
		colors.clear();
		colors.add(color);
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public ArrayList<l> h() {
		return yVals;
	}

	public float b(int xIndex) {
		for (l e : yVals)
			if (e.f() == xIndex) return e.a();
		return Float.NaN;
	}

	public int f() {
		return Color.rgb(255, 187, 115);
	}

	public float u() {
		return 2f;
	}

	public DashPathEffect d() {
		return null;
	}

	public boolean q() {
		return false;
	}

	public float b() {
		return 0.2f;
	}

	public boolean v() {
		return false;
	}

	public int s() {
		return colors.get(0);
	}

	public int t() {
		return 85;
	}

	public List<Integer> n() {
		return colors;
	}

	public int o() {
		return colors.get(0);
	}

	public int e(int index) {
		return colors.get(index % colors.size());
	}

	public float c() {
		return 6f;
	}

	public boolean e() {
		return true;
	}

	public int f(int index) {
		return circleColor;
	}
}
