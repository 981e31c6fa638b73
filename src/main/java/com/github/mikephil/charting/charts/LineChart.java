/*
 * Renders line data sets onto the chart canvas. drawData strokes each set as a straight polyline
 * or a cubic curve and can fill the area down to a line from the fill formatter; drawValues writes
 * labels above points; drawAdditional draws ringed circles; drawHighlights draws crosshair lines
 * at selected indices. Every path is built in value space, scaled by the animation phases (mPhaseX
 * limits how many points, mPhaseY scales heights), and only then converted to pixels through
 * mTrans. The shared mRenderPaint is reconfigured per data set, so each pass sets its style, color
 * and path effect before drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.FillFormatter;

import java.util.ArrayList;

/**
 * Chart that draws lines, surfaces, circles, ...
 */
public class LineChart extends BarLineChartBase<LineData> {

    /**
     * Paint for the filled inner dot of each circle, white by default, drawn over the colored
     * circle to leave a ring.
     */
    protected Paint holePaint;
    /**
     * Width kept alongside mHighlightPaint's stroke width; the setter updates both together.
     */
    protected float highlightLineWidth = 3f;
    /**
     * Supplies the y-value that filled areas close down to; init and the setter both fall back to
     * DefaultFillFormatter, so it is not left null.
     */
    private FillFormatter fillFormatter;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates a path for all shifted LineDataSets.
     *
     * @param values contains all values
     * @return path
     */
    private Path generateLinePath(ArrayList<Entry> values) {
        // create line
        Path linePath = new Path();
        // Requires at least one entry, which drawData ensures by skipping empty sets. x is the
        // entry's x-index and y its value scaled by mPhaseY, both still in value space.
        linePath.moveTo(values.get(0).getXIndex(), values.get(0).getVal() * mPhaseY);

        // Only the first fraction mPhaseX of the entries is connected: with 10 entries and mPhaseX
        // 0.5 the loop runs while j < 5, so points 0 to 4 are joined.
        for (int j = 1; j < values.size() * mPhaseX; j += 1) {
            Entry e = values.get(j);

            linePath.lineTo(e.getXIndex(), e.getVal() * mPhaseY);
        }

        return linePath;
    }

    /**
     * Creates a path for painting the filled area for LineDataSets.
     *
     * @param values contains all values
     * @return path
     */
    private Path generateFilledPath(ArrayList<Entry> values, float fillMin) {
        Path filled = new Path();
        // Traces the same outline as generateLinePath before turning it into a closed shape.
        filled.moveTo(values.get(0).getXIndex(), values.get(0).getVal() * mPhaseY);
        for (int x = 1; x < values.size() * mPhaseX; x += 1) {
            Entry e = values.get(x);
            filled.lineTo(e.getXIndex(), e.getVal() * mPhaseY);
        }

        // close up
        filled.lineTo(values.get((int) ((values.size() - 1) * mPhaseX)).getXIndex(), fillMin);
        // With the previous lineTo this drops from the last drawn point to fillMin and runs back
        // to the first x. The truncated index matches the loop's last point: 10 entries at mPhaseX
        // 0.5 give (int) 4.5 = 4.
        filled.lineTo(values.get(0).getXIndex(), fillMin);
        filled.close();

        return filled;
    }

    @Override
    protected void init() {
        super.init();

        // Created here so fillFormatter is set before any drawing pass uses it.
        fillFormatter = new DefaultFillFormatter();

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);

        // Replaces the inherited highlight paint with a 2-wide anti-aliased stroke; drawHighlights
        // recolors it per data set.
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(2f);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
    }

    @Override
    protected void calcMinMax(boolean fixedValues) {
        super.calcMinMax(fixedValues);
        // A zero x-range with data present is widened to 1, so the horizontal highlight line,
        // which runs from x 0 to mDeltaX, has some length.
        if ((mDeltaX == 0f) && (mData.getYValCount() > 0)) {
            mDeltaX = 1f;
        }
    }

    @Override
    protected void drawHighlights() {
        for (int i = 0; i < mIndicesToHightlight.length; i++) {
            LineDataSet set = mData.getDataSetByIndex(mIndicesToHightlight[i].getDataSetIndex());
            if (set != null) {
                mHighlightPaint.setColor(set.getHighLightColor());
                int xIndex = mIndicesToHightlight[i].getXIndex();
                // Indices past the part revealed by the x animation are skipped; with mDeltaX 10
                // and mPhaseX 0.5, index 6 is not highlighted.
                if (xIndex > mDeltaX * mPhaseX) {
                    continue;
                }

                float deltaY = set.getYValForXIndex(xIndex);
                // Two segments in value space: a vertical one at the index from mYChartMax to
                // mYChartMin, and a horizontal one at the animated y from x 0 to mDeltaX.
                // pointValuesToPixel converts them in place for drawLines, which reads four floats
                // per segment.
                float[] pts = new float[] {
                        xIndex, mYChartMax, xIndex, mYChartMin, 0, deltaY * mPhaseY, mDeltaX, deltaY * mPhaseY
                };

                mTrans.pointValuesToPixel(pts);

                mDrawCanvas.drawLines(pts, mHighlightPaint);
            }
        }
    }

    @Override
    protected void drawData() {
        ArrayList<LineDataSet> dataSets = mData.getDataSets();

        for (int order = 0; order < mData.getDataSetCount(); order++) {
            LineDataSet dataSet = dataSets.get(order);

            ArrayList<Entry> entries = dataSet.getYVals();

            if (entries.size() < 1)
                continue;

            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            mRenderPaint.setPathEffect(dataSet.getDashPathEffect());

            if (dataSet.isDrawCubicEnabled()) {

                mRenderPaint.setColor(dataSet.getColor());

                float intensity = dataSet.getCubicIntensity();

                Path cubicPath = new Path();

                // Entries are copied into CPoints so each point can carry its own control-point
                // deltas dx and dy.
                ArrayList<CPoint> cpList = new ArrayList<CPoint>();

                for (Entry e : entries) {
                    cpList.add(new CPoint(e.getXIndex(), e.getVal()));
                }

                // At least two points are needed because the first point's delta reads its
                // successor.
                if (cpList.size() > 1) {
                    for (int j = 0; j < cpList.size() * mPhaseX; j++) {

                        CPoint point = cpList.get(j);

                        // Each delta is the slope toward the neighbours times intensity: forward
                        // difference at the first point, backward at the last, central elsewhere.
                        // For an inner point between (0,0) and (2,4) at intensity 0.2, dx = 0.4
                        // and dy = 0.8.
                        if (j == 0) {
                            CPoint next = cpList.get(j + 1);
                            point.dx = (next.x - point.x) * intensity;
                            point.dy = (next.y - point.y) * intensity;
                        } else if (j == cpList.size() - 1) {
                            CPoint prev = cpList.get(j - 1);
                            point.dx = (point.x - prev.x) * intensity;
                            point.dy = (point.y - prev.y) * intensity;
                        } else {
                            CPoint next = cpList.get(j + 1);
                            CPoint prev = cpList.get(j - 1);
                            point.dx = (next.x - prev.x) * intensity;
                            point.dy = (next.y - prev.y) * intensity;
                        }

                        if (j == 0) {
                            cubicPath.moveTo(point.x, point.y * mPhaseY);
                        } else {

                            CPoint prev = cpList.get(j - 1);

                            // Each segment leaves prev along prev's delta and arrives at point
                            // against point's own delta, so adjacent segments share a tangent
                            // where they join.
                            cubicPath.cubicTo(prev.x + prev.dx, (prev.y + prev.dy) * mPhaseY,
                                    point.x - point.dx, (point.y - point.dy) * mPhaseY,
                                    point.x, point.y * mPhaseY);
                        }
                    }
                }

                // In cubic mode a filled set is drawn only as the closed shape in fill style; the
                // curve is not stroked separately.
                if (dataSet.isDrawFilledEnabled()) {

                    float fillMin = fillFormatter.getFillLinePosition(dataSet, mData, mYChartMax, mYChartMin);

                    cubicPath.lineTo((entries.size() - 1) * mPhaseX, fillMin);
                    cubicPath.lineTo(0, fillMin);
                    cubicPath.close();

                    mRenderPaint.setStyle(Paint.Style.FILL);
                } else {
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                }

                mTrans.pathValueToPixel(cubicPath);

                mDrawCanvas.drawPath(cubicPath, mRenderPaint);
            } else {

                mRenderPaint.setStyle(Paint.Style.STROKE);

                // if the color is the same for every value, we can draw one line
                // instead
                // of many
                if (dataSet.getColors() == null || dataSet.getColors().size() > 1) {

                    // pts holds interleaved x,y pixel pairs, so the segment starting at entry k
                    // uses pts[2k] to pts[2k+3], and j / 2 is the entry index.
                    float[] pts = mTrans.generateTransformedValuesLineScatter(entries, mPhaseY);

                    // The bound stops two floats short so pts[j + 3] stays in range; scaling by
                    // mPhaseX limits drawing to the animated portion.
                    for (int j = 0; j < (pts.length - 2) * mPhaseX; j += 2) {

                        // Once a segment starts right of the content area the loop stops and the
                        // following ones are not drawn.
                        if (isOffContentRight(pts[j]))
                            break;

                        // make sure the lines don't do shitty things outside
                        // bounds
                        if (j != 0
                                && (isOffContentLeft(pts[j - 1])
                                && isOffContentTop(pts[j + 1]) && isOffContentBottom(pts[j + 1])))
                            continue;

                        // get the color that is set for this line-segment
                        mRenderPaint.setColor(dataSet.getColor(j / 2));

                        mDrawCanvas.drawLine(pts[j], pts[j + 1], pts[j + 2],
                                pts[j + 3], mRenderPaint);
                    }

                } else { // only one color per dataset

                    mRenderPaint.setColor(dataSet.getColor());

                    Path linePath = generateLinePath(entries);

                    mTrans.pathValueToPixel(linePath);

                    mDrawCanvas.drawPath(linePath, mRenderPaint);
                }

                // The dash effect applies only to the line and is cleared before the fill is
                // painted.
                mRenderPaint.setPathEffect(null);

                if (dataSet.isDrawFilledEnabled() && entries.size() > 0) {

                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(dataSet.getFillColor());
                    // Alpha is applied after the color because setColor also replaces the paint's
                    // alpha.
                    mRenderPaint.setAlpha(dataSet.getFillAlpha());

                    Path filledPath = generateFilledPath(entries, fillFormatter.getFillLinePosition(dataSet, mData, mYChartMax, mYChartMin));

                    mTrans.pathValueToPixel(filledPath);

                    mDrawCanvas.drawPath(filledPath, mRenderPaint);

                    // restore an alpha values
                    mRenderPaint.setAlpha(255);
                }
            }

            // Cleared for every set, including cubic ones, so one set's dash does not carry into
            // the next.
            mRenderPaint.setPathEffect(null);
        }
    }

    @Override
    protected void drawValues() {

        // Labels are drawn only when the value count is below mMaxVisibleCount times the x zoom;
        // with a limit of 100 at scale 2, up to 199 values get labels.
        if (!mDrawYValues || !(mData.getYValCount() < mMaxVisibleCount * mTrans.getScaleX()))
            return;

        ArrayList<LineDataSet> dataSets = mData.getDataSets();

        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet dataSet = dataSets.get(i);

            // Serves as each label's upward offset from its point: 1.75 times the circle size,
            // halved when circles are off. A circle size of 4 gives 7, or 3 after integer halving.
            int alpha = (int) (dataSet.getCircleSize() * 1.75f);

            if (!dataSet.isDrawCirclesEnabled())
                alpha /= 2;

            ArrayList<Entry> entries = dataSet.getYVals();

            float[] pts = mTrans.generateTransformedValuesLineScatter(entries, mPhaseY);

            for (int j = 0; j < pts.length * mPhaseX; j += 2) {

                if (isOffContentRight(pts[j]))
                    break;

                // Points outside the content area on any side get no label, but the loop goes on
                // to the next point.
                if (isOffContentLeft(pts[j])
                        || isOffContentTop(pts[j + 1])
                        || isOffContentBottom(pts[j + 1]))
                    continue;

                // j / 2 maps the position in pts back to its entry.
                float val = entries.get(j / 2).getVal();

                // When units are enabled, mUnit is appended to the formatted value.
                if (mDrawUnitInChart) {
                    String formattedValue = mValueFormatter.getFormattedValue(val) + mUnit;
                    mDrawCanvas.drawText(formattedValue, pts[j],
                            pts[j + 1] - alpha, mValuePaint);
                } else
                    mDrawCanvas.drawText(mValueFormatter.getFormattedValue(val), pts[j],
                            pts[j + 1] - alpha, mValuePaint);

            }
        }
    }

    @Override
    protected void drawAdditional() {

        // All circles are filled; mRenderPaint keeps this style until drawData sets it again.
        mRenderPaint.setStyle(Paint.Style.FILL);

        ArrayList<LineDataSet> dataSets = mData.getDataSets();

        for (int i = 0; i < mData.getDataSetCount(); i++) {

            LineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isDrawCirclesEnabled())
                continue;

            ArrayList<Entry> entries = dataSet.getYVals();

            float[] pts = mTrans.generateTransformedValuesLineScatter(entries, mPhaseY);

            for (int j = 0; j < pts.length * mPhaseX; j += 2) {

                // Circle colors are looked up per entry, using index j / 2.
                mRenderPaint.setColor(dataSet.getCircleColor(j / 2));

                if (isOffContentRight(pts[j]))
                    break;

                if (isOffContentLeft(pts[j])
                        || isOffContentTop(pts[j + 1]) || isOffContentBottom(pts[j + 1]))
                    continue;

                // A full circle in the set's circle color, then a half-radius dot in holePaint on
                // top, giving a ring.
                mDrawCanvas.drawCircle(pts[j], pts[j + 1], dataSet.getCircleSize(),
                        mRenderPaint);
                mDrawCanvas.drawCircle(pts[j], pts[j + 1], dataSet.getCircleSize() / 2f,
                        holePaint);
            }
        }
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /**
     * Sets the line-width of the highlight line.
     */
    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
        // The paint is updated too, so the new width applies on the next highlight pass.
        mHighlightPaint.setStrokeWidth(width);
    }

    /**
     * Sets a custom formatter that provides the y-values for the ends of the
     * filled areas; null restores the default one.
     */
    public void setFillFormatter(FillFormatter formatter) {
        if (formatter == null)
            formatter = new DefaultFillFormatter();
        fillFormatter = formatter;
    }
}
