// Stand-in for MPAndroidChart's LineData as the project's LineChart calls it: x labels and data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
	private ArrayList<String> xVals;
	private ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	/**
	 * A negative index throws here, while MPAndroidChart returns null for any out-of-range index.
	 */
	public LineDataSet getDataSetByIndex(int index) {
		return index < dataSets.size() ? dataSets.get(index) : null;
	}

	public int getYValCount() {
		int count = 0;
		for (LineDataSet set : dataSets) count += set.getYVals().size();
		return count;
	}
}
