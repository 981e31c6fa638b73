// Stand-in for MPAndroidChart's Entry (obfuscated a.l) as the project's LineChart calls it: one value at one x index.
package com.github.mikephil.charting.a;

public class l {
	private float val;
	private int xIndex;

	public l(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float a() {
		return val;
	}

	public int f() {
		return xIndex;
	}
}
