// Stand-in for MPAndroidChart's LineDataSet as the project's LineChart calls it: values and their look.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	private ArrayList<Entry> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private int circleColor = Color.rgb(140, 234, 255);

	public LineDataSet(ArrayList<Entry> yVals, String label) {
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

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public float getYValForXIndex(int xIndex) {
		for (Entry e : yVals)
			if (e.getXIndex() == xIndex) return e.getVal();
		return Float.NaN;
	}

	public int getHighLightColor() {
		return Color.rgb(255, 187, 115);
	}

	public float getLineWidth() {
		return 2f;
	}

	public DashPathEffect getDashPathEffect() {
		return null;
	}

	/**
	 * Cubic lines and fills are fixed off and the line width is fixed at 2 in this stub; the
	 * library's LineDataSet returns whatever setDrawCubic, setDrawFilled and setLineWidth last
	 * set.
	 */
	public boolean isDrawCubicEnabled() {
		return false;
	}

	public float getCubicIntensity() {
		return 0.2f;
	}

	public boolean isDrawFilledEnabled() {
		return false;
	}

	public int getFillColor() {
		return colors.get(0);
	}

	public int getFillAlpha() {
		return 85;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public int getColor() {
		return colors.get(0);
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getCircleSize() {
		return 6f;
	}

	public boolean isDrawCirclesEnabled() {
		return true;
	}

	public int getCircleColor(int index) {
		return circleColor;
	}
}
