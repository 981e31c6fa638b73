// Stand-in for MPAndroidChart's LineData (obfuscated a.m) as the project's LineChart calls it: x labels and data sets.
package com.github.mikephil.charting.a;

import java.util.ArrayList;

public class m {
	private ArrayList<String> xVals;
	private ArrayList<n> dataSets;

	public m(ArrayList<String> xVals, ArrayList<n> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<n> j() {
		return dataSets;
	}

	public int c() {
		return dataSets.size();
	}

	public n a(int index) {
		return index < dataSets.size() ? dataSets.get(index) : null;
	}

	public int h() {
		int count = 0;
		for (n set : dataSets) count += set.h().size();
		return count;
	}
}
