// Stand-in for andbase's AbListViewHeader: the pull-down header with arrow, progress and state text.
package com.ab.view.pullview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView stateText;
	private int state = STATE_NORMAL;

	public AbListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		arrowView = new ImageView(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		stateText = new TextView(context);
		stateText.setPadding(pad, 0, 0, 0);
		addView(arrowView);
		addView(progressBar);
		addView(stateText);
		setState(STATE_NORMAL);
	}

	public void setStateTextSize(int size) {
		stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		stateText.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
	}

	public void setTextColor(int color) {
		stateText.setTextColor(color);
	}

	public void setArrowImage(int resId) {
		arrowView.setImageResource(resId);
	}

	int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
		arrowView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		arrowView.setRotation(state == STATE_READY ? 180 : 0);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		stateText.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新" : "正在刷新...");
	}
}
