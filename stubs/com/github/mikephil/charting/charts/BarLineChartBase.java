// Stand-in for MPAndroidChart's BarLineChartBase/Chart as the project's LineChart calls it: holds the data, scales it to the view and draws axes, then LineChart's own drawing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ValueFormatter;

public abstract class BarLineChartBase<T extends LineData> extends View {
	protected T mData;
	protected Canvas mDrawCanvas;
	protected float mYChartMin, mYChartMax, mDeltaX, mPhaseY = 1f, mPhaseX = 1f;
	protected Paint mHighlightPaint, mValuePaint, mRenderPaint;
	protected Paint axisPaint;
	protected boolean mDrawUnitInChart = false, mDrawYValues = true;
	protected int mMaxVisibleCount = 100;
	protected String mUnit = "";
	protected ValueFormatter mValueFormatter;
	protected Highlight[] mIndicesToHightlight = new Highlight[0];
	protected Transformer mTrans = new Transformer();
	private float left, top, right, bottom;

	public BarLineChartBase(Context context) {
		super(context);
		init();
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		float density = getResources().getDisplayMetrics().density;
		mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(9 * density);
		mValuePaint.setColor(Color.rgb(63, 63, 63));
		mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setTextSize(10 * density);
		axisPaint.setColor(Color.GRAY);
		mValueFormatter = new ValueFormatter() {
			public String getFormattedValue(float value) {
				return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
			}
		};
	}

	public void setData(T data) {
		mData = data;
		calcMinMax(false);
		invalidate();
	}

	protected void calcMinMax(boolean fixedValues) {
		mYChartMin = Float.MAX_VALUE;
		mYChartMax = -Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++)
			for (Entry e : mData.getDataSetByIndex(i).getYVals()) {
				mYChartMin = Math.min(mYChartMin, e.getVal());
				mYChartMax = Math.max(mYChartMax, e.getVal());
			}
		if (mYChartMin > mYChartMax) {
			mYChartMin = 0;
			mYChartMax = 1;
		}
		float space = Math.max((mYChartMax - mYChartMin) * 0.1f, 1f);
		mYChartMin -= space;
		mYChartMax += space;
		mDeltaX = mData.getXVals().size() - 1;
	}

	protected abstract void drawHighlights();

	protected abstract void drawData();

	protected abstract void drawValues();

	protected abstract void drawAdditional();

	protected boolean isOffContentRight(float px) {
		return px > right;
	}

	protected boolean isOffContentLeft(float px) {
		return px < left;
	}

	protected boolean isOffContentTop(float py) {
		return py < top;
	}

	protected boolean isOffContentBottom(float py) {
		return py > bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		mDrawCanvas = canvas;
		float text = axisPaint.getTextSize();
		left = text * 3;
		top = text;
		right = getWidth() - text * 2;
		bottom = getHeight() - text * 2;
		// Axes, labels and margins come only from the axis text size in this stub; the library's
		// chart has its own grid, legend and axis renderers and supports touch zoom and drag,
		// which this stub does not.
		float sx = mDeltaX > 0 ? (right - left) / mDeltaX : 0, sy = (bottom - top) / (mYChartMax - mYChartMin);
		mTrans.matrix.setScale(sx, -sy);
		mTrans.matrix.postTranslate(left, top + mYChartMax * sy);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		canvas.drawLine(left, top, left, bottom, axisPaint);
		for (int i = 0; i <= 4; i++) {
			float v = mYChartMin + (mYChartMax - mYChartMin) * i / 4, py = bottom - (bottom - top) * i / 4;
			canvas.drawText(mValueFormatter.getFormattedValue(v), 2, py, axisPaint);
		}
		int skip = Math.max(1, mData.getXVals().size() / 6);
		for (int i = 0; i < mData.getXVals().size(); i += skip)
			canvas.drawText(mData.getXVals().get(i), left + sx * i - text, bottom + text * 1.5f, axisPaint);
		drawData();
		drawAdditional();
		drawValues();
		drawHighlights();
	}
}
