// Stand-in for andbase's AbPullToRefreshView: a vertical layout that pulls its one list child to refresh or load more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private View contentView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private final int touchSlop;
	private final int threshold;
	private float downY;
	private int pulling;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new AbListViewHeader(context);
		headerView.setVisibility(View.GONE);
		footerView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		if (contentView != null) {
			contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshFinish() {
		headerView.setState(AbListViewHeader.STATE_NORMAL);
		headerView.setVisibility(View.GONE);
	}

	public void onFooterLoadFinish() {
		footerView.setLoading(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == 0) {
			pulling = direction(ev.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				pulling = direction(dy);
			}
			if (pulling == 1) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setState(dy > threshold ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == 1) {
				if (headerView.getState() == AbListViewHeader.STATE_READY && ev.getAction() == MotionEvent.ACTION_UP) {
					headerView.setState(AbListViewHeader.STATE_REFRESHING);
					headerListener.onHeaderRefresh(this);
				} else {
					onHeaderRefreshFinish();
				}
			} else if (pulling == -1 && -dy > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				footerView.setLoading(true);
				footerListener.onFooterLoad(this);
			}
			pulling = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private int direction(float dy) {
		if (headerView.getState() == AbListViewHeader.STATE_REFRESHING || footerView.isLoading()) {
			return 0;
		}
		if (dy > touchSlop && headerListener != null && (contentView == null || !contentView.canScrollVertically(-1))) {
			return 1;
		}
		if (dy < -touchSlop && footerListener != null && footerView.getVisibility() == View.VISIBLE
				&& (contentView == null || !contentView.canScrollVertically(1))) {
			return -1;
		}
		return 0;
	}
}
