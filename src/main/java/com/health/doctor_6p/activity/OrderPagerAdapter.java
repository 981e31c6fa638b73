/*
 * Pages through the given fragments using QuestionPagerAdapter's behavior. The activity argument
 * is not kept.
 */
package com.health.doctor_6p.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.health.doctor_6p.activity.healthwenjuan.adapter.QuestionPagerAdapter;

import java.util.ArrayList;

public class OrderPagerAdapter extends QuestionPagerAdapter {

	public OrderPagerAdapter(ServerOrderActivity activity, FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
