/*
 * Serves a fixed fragment list to a ViewPager: page n is the fragment at index n and the page
 * count is the list size. The list is held by reference, so later changes to it show up only after
 * notifyDataSetChanged.
 */
package com.health.doctor_6p.activity.healthwenjuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定页面列表的适配器（健康风险评估每题一页；问卷列表、订单列表同用）
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public QuestionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
