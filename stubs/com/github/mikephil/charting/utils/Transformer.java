// Stand-in for MPAndroidChart's Transformer as the project's LineChart calls it: maps values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class Transformer {
	public final Matrix matrix = new Matrix();

	/**
	 * This maps through one matrix, while MPAndroidChart also maps through its viewport touch and
	 * offset matrices.
	 */
	public void pointValuesToPixel(float[] pts) {
		matrix.mapPoints(pts);
	}

	public void pathValueToPixel(Path path) {
		path.transform(matrix);
	}

	public float[] generateTransformedValuesLineScatter(ArrayList<Entry> entries, float phaseY) {
		float[] pts = new float[entries.size() * 2];
		for (int j = 0; j < pts.length; j += 2) {
			pts[j] = entries.get(j / 2).getXIndex();
			pts[j + 1] = entries.get(j / 2).getVal() * phaseY;
		}
		pointValuesToPixel(pts);
		return pts;
	}

	public float getScaleX() {
		return 1f;
	}
}
