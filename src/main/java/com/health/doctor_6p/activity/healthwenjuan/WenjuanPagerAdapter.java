/*
 * Pager adapter for the questionnaire list screen; it passes the given fragment list to
 * QuestionPagerAdapter unchanged.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.health.doctor_6p.activity.healthwenjuan.adapter.QuestionPagerAdapter;

import java.util.ArrayList;

/**
 * 问卷列表的页面适配器
 */
public class WenjuanPagerAdapter extends QuestionPagerAdapter {

	public WenjuanPagerAdapter(HealthWenJuanlistActivity activity, FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
