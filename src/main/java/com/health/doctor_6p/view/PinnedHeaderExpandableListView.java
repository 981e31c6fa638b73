/*
 * ExpandableListView subclass that adds no behavior; its constructors only pass their arguments to
 * the parent.
 */
package com.health.doctor_6p.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 计划列表（分组可展开的列表）
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
