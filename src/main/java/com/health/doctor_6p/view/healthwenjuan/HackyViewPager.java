/*
 * Swiping between pages is disabled by default and stays off until setPagingEnabled(true) is
 * called. While it is off, both touch overrides return false without calling ViewPager, so the
 * pager neither steals nor handles gestures and touches stay with the page content. Once it is on,
 * both overrides defer to ViewPager's normal paging.
 */
package com.health.doctor_6p.view.healthwenjuan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 仅在 isScrollable 为 true 时才响应滑动的ViewPager
 */
public class HackyViewPager extends ViewPager {

    private final String TAG = HackyViewPager.class.getSimpleName();
    private boolean enabled = true;
    private boolean isScrollable = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here without calling super means the pager never takes a gesture away
        // from its child views.
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private OnMyTouchEvent onMyTouchEvent;
    private float xDistance, xLast;

    public void setOnMyTouchEvent(OnMyTouchEvent onMyTouchEvent) {
        this.onMyTouchEvent = onMyTouchEvent;
    }

    public void setPagingEnabled(boolean enabled) {
        // Both touch overrides read isScrollable, so this is the only switch that turns paging on
        // or off.
        this.isScrollable = enabled;
    }


    public static interface OnMyTouchEvent {
        //事件回调
        public boolean gestureOnTouch(MotionEvent event);
    }
}
