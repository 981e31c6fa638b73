// Stand-in for andbase's AbListViewFooter: the load-more footer with progress and state text.
package com.ab.view.pullview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView stateText;
	private boolean loading;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		stateText = new TextView(context);
		stateText.setPadding(pad, 0, 0, 0);
		addView(progressBar);
		addView(stateText);
		setLoading(false);
	}

	public void setTextColor(int color) {
		stateText.setTextColor(color);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	boolean isLoading() {
		return loading;
	}

	void setLoading(boolean loading) {
		this.loading = loading;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		stateText.setText(loading ? "正在加载..." : "上拉加载更多");
	}
}
