package com.health.doctor_6p.activity.healthwenjuan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 问卷列表的页面适配器
 */
public class WenjuanPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public WenjuanPagerAdapter(HealthWenJuanlistActivity activity, FragmentManager fm, ArrayList<Fragment> fragments) {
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
