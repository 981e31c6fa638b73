// Stand-in for MPAndroidChart's BarLineChartBase/Chart under the names the project's LineChart calls: holds the data, scales it to the view and draws axes, then LineChart's own drawing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.a.m;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ValueFormatter;

public abstract class BarLineChartBase<T extends m> extends View {
	protected T C;
	protected Canvas D;
	protected float E, F, U, al = 1f, am = 1f;
	protected Paint I, L, M;
	protected Paint axisPaint;
	protected boolean S = false, W = true;
	protected int a = 100;
	protected String w = "";
	protected ValueFormatter x;
	protected Highlight[] ai = new Highlight[0];
	protected Transformer ae = new Transformer();
	private float left, top, right, bottom;

	public BarLineChartBase(Context context) {
		super(context);
		a();
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		a();
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		a();
	}

	protected void a() {
		float density = getResources().getDisplayMetrics().density;
		M = new Paint(Paint.ANTI_ALIAS_FLAG);
		L = new Paint(Paint.ANTI_ALIAS_FLAG);
		L.setTextAlign(Paint.Align.CENTER);
		L.setTextSize(9 * density);
		L.setColor(Color.rgb(63, 63, 63));
		I = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setTextSize(10 * density);
		axisPaint.setColor(Color.GRAY);
		x = new ValueFormatter() {
			public String a(float value) {
				return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
			}
		};
	}

	public void setData(T data) {
		C = data;
		a(false);
		invalidate();
	}

	protected void a(boolean isX) {
		E = Float.MAX_VALUE;
		F = -Float.MAX_VALUE;
		for (int i = 0; i < C.c(); i++)
			for (com.github.mikephil.charting.a.l e : C.a(i).h()) {
				E = Math.min(E, e.a());
				F = Math.max(F, e.a());
			}
		if (E > F) {
			E = 0;
			F = 1;
		}
		float space = Math.max((F - E) * 0.1f, 1f);
		E -= space;
		F += space;
		U = C.getXVals().size() - 1;
	}

	protected abstract void b();

	protected abstract void c();

	protected abstract void e();

	protected abstract void f();

	protected boolean b(float px) {
		return px > right;
	}

	protected boolean c(float px) {
		return px < left;
	}

	protected boolean d(float py) {
		return py < top;
	}

	protected boolean e(float py) {
		return py > bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (C == null) {
			return;
		}
		D = canvas;
		float text = axisPaint.getTextSize();
		left = text * 3;
		top = text;
		right = getWidth() - text * 2;
		bottom = getHeight() - text * 2;
		float sx = U > 0 ? (right - left) / U : 0, sy = (bottom - top) / (F - E);
		ae.matrix.setScale(sx, -sy);
		ae.matrix.postTranslate(left, top + F * sy);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		canvas.drawLine(left, top, left, bottom, axisPaint);
		for (int i = 0; i <= 4; i++) {
			float v = E + (F - E) * i / 4, py = bottom - (bottom - top) * i / 4;
			canvas.drawText(x.a(v), 2, py, axisPaint);
		}
		int skip = Math.max(1, C.getXVals().size() / 6);
		for (int i = 0; i < C.getXVals().size(); i += skip)
			canvas.drawText(C.getXVals().get(i), left + sx * i - text, bottom + text * 1.5f, axisPaint);
		c();
		f();
		e();
		b();
	}
}
