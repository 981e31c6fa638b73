// Stand-in for MPAndroidChart LineChart's default fill formatter: fills down to the chart's bottom.
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.FillFormatter;

class DefaultFillFormatter implements FillFormatter {
	public float getFillLinePosition(LineDataSet dataSet, LineData data, float chartMaxY, float chartMinY) {
		return chartMinY;
	}
}
