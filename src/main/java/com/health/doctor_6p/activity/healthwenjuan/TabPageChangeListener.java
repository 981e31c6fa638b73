/*
 * Keeps the list screen's tab slider and selected tab in step with its ViewPager.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.support.v4.view.ViewPager;

/**
 * 页面滑动时移动页签下的滑块并切换页签颜色
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private HealthWenJuanlistActivity activity;

	public TabPageChangeListener(HealthWenJuanlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Treats each tab as half the screen wide. For example, halfway from page 0 to page 1 on a
		// 1080-pixel screen gives (0 + 0.5) * 1080 / 2 = 270 pixels.
		activity.scrollBg.setTranslationX((position + positionOffset) * activity.screenWidth / 2);
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
