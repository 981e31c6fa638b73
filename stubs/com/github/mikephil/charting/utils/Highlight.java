// Stand-in for MPAndroidChart's Highlight as the project's LineChart reads it: the data set index and the x index.
package com.github.mikephil.charting.utils;

public class Highlight {
	private int dataSetIndex, xIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}
}
