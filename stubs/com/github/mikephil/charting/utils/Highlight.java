// Stand-in for MPAndroidChart's Highlight as the project's LineChart reads it: a() data set index, b() x index.
package com.github.mikephil.charting.utils;

public class Highlight {
	private int dataSetIndex, xIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int a() {
		return dataSetIndex;
	}

	public int b() {
		return xIndex;
	}
}
