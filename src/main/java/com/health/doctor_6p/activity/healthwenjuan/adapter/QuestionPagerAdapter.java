package com.health.doctor_6p.activity.healthwenjuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 健康风险评估：每题一页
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
