/*
 * Horizontal progress bar with a percent label that rides at the end of the reached part. The
 * reached bar, the label space and the unreached bar together fill the width inside the padding.
 * Colors, bar heights, label size and label offset come from styled attributes, each with a
 * default.
 */
package com.health.doctor_6p.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.health.doctor_6p.R;

public class NumberProgressBar extends View {

	private int max;
	private int progress;
	private final int reachedColor;
	private final int unreachedColor;
	private final float reachedHeight;
	private final float unreachedHeight;
	private final float textOffset;
	private final boolean textVisible;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// dp and sp scale the defaults. A text visibility of 0, which is the default, shows the
		// label, and the label color defaults to the reached color.
		float dp = getResources().getDisplayMetrics().density;
		float sp = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
		progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
		reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFF29A3E0);
		unreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
		reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * dp);
		unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1f * dp);
		textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3f * dp);
		textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedColor));
		textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10f * sp));
		a.recycle();
	}

	/**
	 * Values outside 0 to max are ignored, not clamped.
	 */
	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a width of 200dp. Height is the larger of the label height and the thicker bar.
		int width = resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
		float content = Math.max(textVisible ? textPaint.descent() - textPaint.ascent() : 0, Math.max(reachedHeight, unreachedHeight));
		int height = resolveSize((int) content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// Integer percent, rounded down: 37 of 200 gives 18%.
		String text = progress * 100 / max + "%";
		float textWidth = textVisible ? textPaint.measureText(text) + 2 * textOffset : 0;
		// The label space is taken out of the bar length, so the label still fits before the right
		// edge at max. For example, 300px wide with 40 of label space at half progress ends the
		// reached bar at 130.
		float reachedEnd = left + (right - left - textWidth) * progress / max;
		if (progress > 0) {
			barPaint.setColor(reachedColor);
			canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, barPaint);
		}
		if (textVisible) {
			canvas.drawText(text, reachedEnd + textOffset, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		// The unreached bar starts after the label space and is skipped when no room is left.
		if (reachedEnd + textWidth < right) {
			barPaint.setColor(unreachedColor);
			canvas.drawRect(reachedEnd + textWidth, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, barPaint);
		}
	}
}
