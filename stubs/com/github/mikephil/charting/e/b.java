// Stand-in for MPAndroidChart's FillFormatter (obfuscated e.b) as the project's LineChart calls it.
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.a.m;
import com.github.mikephil.charting.a.n;

public interface b {
	float a(n dataSet, m data, float chartMaxY, float chartMinY);
}
