/*
 * One flag gates both touch hooks, so while scrolling is off no swipe turns pages. Page changes
 * made in code still go through, because only touch handling is overridden.
 */
package com.health.doctor_6p.view.healthwenjuan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动翻页的ViewPager，翻页时回调当前页
 */
public class MyViewPager extends ViewPager {

	private boolean scrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here leaves touches to the child views.
		return scrollable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable && super.onTouchEvent(event);
	}

	/**
	 * Each call adds another listener. Earlier callbacks stay registered, and all of them receive
	 * onPageSelected.
	 */
	public void setChangeViewCallback(final ChangeViewCallback callback) {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				callback.changeView(position);
			}
		});
	}

	public interface ChangeViewCallback {
		void changeView(int position);
	}
}
