/*
 * Draws a vertical picker of strings. The current item sits centered between two lines, and the
 * neighbouring items shrink and fade with distance. Dragging builds a pixel offset that turns into
 * whole-item steps every half item height, and a tap above or below the center band moves one
 * item. Every change of the current item goes through setCurrentItem, which wraps or rejects
 * indexes out of range and then runs onChange.
 */
package com.health.doctor_6p.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class AbWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private AbStringWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private float valueTextSize;
	private float labelTextSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downY;
	private float lastY;
	private float dragOffset;
	/**
	 * Runs after each change of the current item, including changes from a drag or a tap.
	 * setAdapter's reset to 0 does not run it.
	 */
	Runnable onChange;

	public AbWheelView(Context context) {
		this(context, null);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valueTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		labelTextSize = valueTextSize;
		paint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(AbStringWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * With no adapter or an empty one, the call is ignored. An index out of range is dropped
	 * unless the wheel is cyclic, in which case it wraps: -1 with 12 items becomes 11.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
			if (onChange != null) {
				onChange.run();
			}
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setValueTextSize(int size) {
		valueTextSize = size;
		requestLayout();
		invalidate();
	}

	public void setLabelTextSize(int size) {
		labelTextSize = size;
	}

	private float itemHeight() {
		return valueTextSize * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(valueTextSize);
		// Width fits the widest item but is at least two text sizes, plus one text size of margin.
		// Height fits five rows.
		float width = valueTextSize * 2;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight() + (int) valueTextSize, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float itemHeight = itemHeight();
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Runs from -3 to 3, one row past each visible edge, so rows sliding in during a drag are
		// also drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset;
			// Distance is 0 at the center and 1 at three rows away. Text shrinks by up to a
			// quarter and fades out completely at 1.
			float distance = Math.min(1, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 1)));
			paint.setTextSize(valueTextSize * (1 - 0.25f * distance));
			// Only the center row gets the dark color, and only while no drag offset is applied.
			paint.setColor(i == 0 && dragOffset == 0 ? 0xFF333333 : 0xFF999999);
			paint.setAlpha((int) (255 * (1 - distance)));
			// Subtracting half of ascent plus descent centers the glyphs vertically on y.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Example: with item height 90, a drag of +50 steps back one item and leaves -40. A
			// failed step at a non-cyclic end stops the loop.
			while (dragOffset >= itemHeight / 2 && step(-1)) {
				dragOffset -= itemHeight;
			}
			while (dragOffset <= -itemHeight / 2 && step(1)) {
				dragOffset += itemHeight;
			}
			// Clamps the offset to half an item, so at an end the item only moves a little past
			// the center.
			dragOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, dragOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release that moved less than touch slop counts as a tap on the row above or below
			// the center band.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop) {
				float centerY = getHeight() / 2f;
				if (event.getY() < centerY - itemHeight / 2) {
					step(-1);
				} else if (event.getY() > centerY + itemHeight / 2) {
					step(1);
				}
			}
			dragOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reports whether the item really changed; the drag loops use this to stop at the ends.
	 */
	private boolean step(int delta) {
		int before = currentItem;
		setCurrentItem(currentItem + delta);
		return currentItem != before;
	}
}
