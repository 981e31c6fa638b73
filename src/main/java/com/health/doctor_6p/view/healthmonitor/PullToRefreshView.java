/*
 * Vertical layout around a list, with a hidden status row above it and another below it. It takes
 * over a vertical drag that starts at the top or bottom of the list. On release after more than
 * 60dp, it shows the matching row and calls the header or footer listener. The caller hides both
 * rows again with onHeaderRefreshComplete.
 */
package com.health.doctor_6p.view.healthmonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的列表容器
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView headerView, footerView;
	private float downY;
	/**
	 * 0 means no pull, 1 means pulling down at the top, and 2 means pulling up at the bottom.
	 */
	private int pullState = 0;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation, so the header goes before the inflated list and the footer after
		// it.
		headerView = state("正在刷新…");
		footerView = state("正在加载…");
		addView(headerView, 0);
		addView(footerView);
	}

	private TextView state(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setVisibility(GONE);
		return view;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * Hides both rows, so this also ends a footer load.
	 */
	public void onHeaderRefreshComplete() {
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	/**
	 * Children are scanned because the header row takes index 0.
	 */
	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> list = list();
		// A missing or empty list counts as being at the top. Otherwise the first row must be at
		// position 0 and not scrolled under the top padding.
		return list == null || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		AdapterView<?> list = list();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pullState = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// Recomputed on every move past touch slop. A direction with no listener, or one
				// not at an edge, leaves the gesture to the list.
				pullState = dy > 0 && headerListener != null && atTop() ? 1 : dy < 0 && footerListener != null && atBottom() ? 2 : 0;
			}
		}
		return pullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			float distance = 60 * getResources().getDisplayMetrics().density;
			// The pullState checks stop a gesture judged as a footer pull from firing the header,
			// and the reverse.
			if (pullState != 2 && dy > distance && headerListener != null && atTop()) {
				headerView.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (pullState != 1 && -dy > distance && footerListener != null && atBottom()) {
				footerView.setVisibility(VISIBLE);
				footerListener.onFooterRefresh(this);
			}
			pullState = 0;
		}
		// Always returns true, so the rest of the gesture keeps coming to this view.
		return true;
	}
}
