/*
 * Gives AbWheelView its strings by count and by index. The list is kept, not copied, so later
 * edits to it show up in the wheel.
 */
package com.health.doctor_6p.view;

import java.util.List;

public class AbStringWheelAdapter {

	private final List<String> items;

	public AbStringWheelAdapter(List<String> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public String getItem(int index) {
		return items.get(index);
	}
}
