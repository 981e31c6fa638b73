package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.a.m;
import com.github.mikephil.charting.a.n;

import java.util.ArrayList;

/**
 * Chart that draws lines, surfaces, circles, ...
 */
public class LineChart extends BarLineChartBase<m> {

    protected Paint holePaint;
    protected float highlightLineWidth = 3f;
    private com.github.mikephil.charting.e.b fillFormatter;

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
    private Path generateLinePath(ArrayList<l> values) {
        // create line
        Path linePath = new Path();
        linePath.moveTo(values.get(0).f(), values.get(0).a() * al);

        for (int j = 1; j < values.size() * am; j += 1) {
            l e = values.get(j);

            linePath.lineTo(e.f(), e.a() * al);
        }

        return linePath;
    }

    /**
     * Creates a path for painting the filled area for LineDataSets.
     *
     * @param values contains all values
     * @return path
     */
    private Path generateFilledPath(ArrayList<l> values, float fillMin) {
        Path filled = new Path();
        filled.moveTo(values.get(0).f(), values.get(0).a() * al);
        for (int x = 1; x < values.size() * am; x += 1) {
            l e = values.get(x);
            filled.lineTo(e.f(), e.a() * al);
        }

        // close up
        filled.lineTo(values.get((int) ((values.size() - 1) * am)).f(), fillMin);
        filled.lineTo(values.get(0).f(), fillMin);
        filled.close();

        return filled;
    }

    @Override
    protected void a() {
        super.a();

        fillFormatter = new e(this);

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);

        I = new Paint(Paint.ANTI_ALIAS_FLAG);
        I.setStyle(Paint.Style.STROKE);
        I.setStrokeWidth(2f);
        I.setColor(Color.rgb(255, 187, 115));
    }

    @Override
    protected void a(boolean isX) {
        super.a(isX);
        if ((U == 0f) && (C.h() > 0)) {
            U = 1f;
        }
    }

    @Override
    protected void b() {
        for (int i = 0; i < ai.length; i++) {
            n set = C.a(ai[i].a());
            if (set != null) {
                I.setColor(set.f());
                int xIndex = ai[i].b();
                if (xIndex > U * am) {
                    continue;
                }

                float deltaY = set.b(xIndex);
                float[] pts = new float[] {
                        xIndex, F, xIndex, E, 0, deltaY * al, U, deltaY * al
                };

                ae.a(pts);

                D.drawLines(pts, I);
            }
        }
    }

    @Override
    protected void c() {
        ArrayList<n> dataSets = ((m) C).j();

        for (int order = 0; order < C.c(); order++) {
            n dataSet = dataSets.get(order);

            ArrayList<l> entries = dataSet.h();

            if (entries.size() < 1)
                continue;

            M.setStrokeWidth(dataSet.u());
            M.setPathEffect(dataSet.d());

            if (dataSet.q()) {

                M.setColor(dataSet.o());

                float intensity = dataSet.b();

                Path cubicPath = new Path();

                ArrayList<d> cpList = new ArrayList<d>();

                for (l e : entries) {
                    cpList.add(new d(this, e.f(), e.a()));
                }

                if (cpList.size() > 1) {
                    for (int j = 0; j < cpList.size() * am; j++) {

                        d point = cpList.get(j);

                        if (j == 0) {
                            d next = cpList.get(j + 1);
                            point.c = (next.a - point.a) * intensity;
                            point.d = (next.b - point.b) * intensity;
                        } else if (j == cpList.size() - 1) {
                            d prev = cpList.get(j - 1);
                            point.c = (point.a - prev.a) * intensity;
                            point.d = (point.b - prev.b) * intensity;
                        } else {
                            d next = cpList.get(j + 1);
                            d prev = cpList.get(j - 1);
                            point.c = (next.a - prev.a) * intensity;
                            point.d = (next.b - prev.b) * intensity;
                        }

                        if (j == 0) {
                            cubicPath.moveTo(point.a, point.b * al);
                        } else {

                            d prev = cpList.get(j - 1);

                            cubicPath.cubicTo(prev.a + prev.c, (prev.b + prev.d) * al,
                                    point.a - point.c, (point.b - point.d) * al,
                                    point.a, point.b * al);
                        }
                    }
                }

                if (dataSet.v()) {

                    float fillMin = fillFormatter.a(dataSet, C, F, E);

                    cubicPath.lineTo((entries.size() - 1) * am, fillMin);
                    cubicPath.lineTo(0, fillMin);
                    cubicPath.close();

                    M.setStyle(Paint.Style.FILL);
                } else {
                    M.setStyle(Paint.Style.STROKE);
                }

                ae.a(cubicPath);

                D.drawPath(cubicPath, M);
            } else {

                M.setStyle(Paint.Style.STROKE);

                // if the color is the same for every value, we can draw one line
                // instead
                // of many
                if (dataSet.n() == null || dataSet.n().size() > 1) {

                    float[] pts = ae.a(entries, al);

                    for (int j = 0; j < (pts.length - 2) * am; j += 2) {

                        if (b(pts[j]))
                            break;

                        // make sure the lines don't do shitty things outside
                        // bounds
                        if (j != 0
                                && (c(pts[j - 1])
                                && d(pts[j + 1]) && e(pts[j + 1])))
                            continue;

                        // get the color that is set for this line-segment
                        M.setColor(dataSet.e(j / 2));

                        D.drawLine(pts[j], pts[j + 1], pts[j + 2],
                                pts[j + 3], M);
                    }

                } else { // only one color per dataset

                    M.setColor(dataSet.o());

                    Path linePath = generateLinePath(entries);

                    ae.a(linePath);

                    D.drawPath(linePath, M);
                }

                M.setPathEffect(null);

                if (dataSet.v() && entries.size() > 0) {

                    M.setStyle(Paint.Style.FILL);
                    M.setColor(dataSet.s());
                    M.setAlpha(dataSet.t());

                    Path filledPath = generateFilledPath(entries, fillFormatter.a(dataSet, C, F, E));

                    ae.a(filledPath);

                    D.drawPath(filledPath, M);

                    // restore an alpha values
                    M.setAlpha(255);
                }
            }

            M.setPathEffect(null);
        }
    }

    @Override
    protected void e() {

        if (!W || !(C.h() < a * ae.f()))
            return;

        ArrayList<n> dataSets = ((m) C).j();

        for (int i = 0; i < C.c(); i++) {
            n dataSet = dataSets.get(i);

            int alpha = (int) (dataSet.c() * 1.75f);

            if (!dataSet.e())
                alpha /= 2;

            ArrayList<l> entries = dataSet.h();

            float[] pts = ae.a(entries, al);

            for (int j = 0; j < pts.length * am; j += 2) {

                if (b(pts[j]))
                    break;

                if (c(pts[j])
                        || d(pts[j + 1])
                        || e(pts[j + 1]))
                    continue;

                float val = entries.get(j / 2).a();

                if (S) {
                    String formattedValue = x.a(val) + w;
                    D.drawText(formattedValue, pts[j],
                            pts[j + 1] - alpha, L);
                } else
                    D.drawText(x.a(val), pts[j],
                            pts[j + 1] - alpha, L);

            }
        }
    }

    @Override
    protected void f() {

        M.setStyle(Paint.Style.FILL);

        ArrayList<n> dataSets = ((m) C).j();

        for (int i = 0; i < C.c(); i++) {

            n dataSet = dataSets.get(i);

            if (!dataSet.e())
                continue;

            ArrayList<l> entries = dataSet.h();

            float[] pts = ae.a(entries, al);

            for (int j = 0; j < pts.length * am; j += 2) {

                M.setColor(dataSet.f(j / 2));

                if (b(pts[j]))
                    break;

                if (c(pts[j])
                        || d(pts[j + 1]) || e(pts[j + 1]))
                    continue;

                D.drawCircle(pts[j], pts[j + 1], dataSet.c(),
                        M);
                D.drawCircle(pts[j], pts[j + 1], dataSet.c() / 2f,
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
        I.setStrokeWidth(width);
    }

    /**
     * Sets a custom formatter that provides the y-values for the ends of the
     * filled areas; null restores the default one.
     */
    public void setFillFormatter(com.github.mikephil.charting.e.b formatter) {
        if (formatter == null)
            formatter = new e(this);
        fillFormatter = formatter;
    }
}
