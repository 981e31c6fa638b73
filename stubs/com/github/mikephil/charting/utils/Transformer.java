// Stand-in for MPAndroidChart's Transformer as the project's LineChart calls it: maps values to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

import com.github.mikephil.charting.a.l;

import java.util.ArrayList;

public class Transformer {
	public final Matrix matrix = new Matrix();

	public void a(float[] pts) {
		matrix.mapPoints(pts);
	}

	public void a(Path path) {
		path.transform(matrix);
	}

	public float[] a(ArrayList<l> entries, float phaseY) {
		float[] pts = new float[entries.size() * 2];
		for (int j = 0; j < pts.length; j += 2) {
			pts[j] = entries.get(j / 2).f();
			pts[j + 1] = entries.get(j / 2).a() * phaseY;
		}
		a(pts);
		return pts;
	}

	public float f() {
		return 1f;
	}
}
