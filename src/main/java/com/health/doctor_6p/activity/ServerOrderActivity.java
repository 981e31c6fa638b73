/*
 * Hosts four order-list fragments in a ViewPager below five tab buttons, with an image bar a
 * quarter of the screen wide that slides under the selected tab. Tab clicks in onClick and page
 * swipes in onPageSelected both move the bar and update the shared fields selectedTab and
 * scrollOffset, which each path checks before animating. Tabs 1 and 2 both show page 0 and put the
 * bar at offset 0, while tabs 3, 4 and 5 show pages 1, 2 and 3.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.health.doctor_6p.R;

import com.health.doctor_6p.fragment.MyOrderFragment;
import com.health.doctor_6p.fragment.MySalesFragment;
import com.health.doctor_6p.fragment.NationalOrderFragment;
import com.health.doctor_6p.fragment.RegionOrderFragment;

import java.util.ArrayList;

/**
 * 服务订单
 **/
public class ServerOrderActivity extends BaseActivity {
	private ViewPager viewPager;

	private Button tabButton01, tabButton02, tabButton03, tabButton04,
			tabButton05;
	ImageView scrollBar;
	/**
	 * Tab number from 1 to 5; it starts at 2 because page 0 is shown first and onPageSelected
	 * reports page 0 as tab 2.
	 */
	int selectedTab = 2;
	/**
	 * scrollOffset is the bar's current x shift in pixels and the start point of the next
	 * animation; screenWidth is set in initViews before any click can happen.
	 */
	int scrollOffset = 0, screenWidth;
	private OrderPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int screenHeight;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMidText("服务订单");
		setLeftButtonVisibility(View.VISIBLE);
		setLeftBtnImage(R.drawable.back_icon);
		setMidContentView(R.layout.server_order_activity);
		initViews();
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Animation animation;
		switch (v.getId()) {
		case R.id.btn_sever_order_01:
			// Each branch runs only when the tab changes, so a repeated click does not replay the
			// animation.
			if (selectedTab != 1) {
				// Tab 1 uses the same bar position and page as tab 2.
				animation = new TranslateAnimation(scrollOffset, screenWidth * 0
						/ 4, 0, 0);
				// setFillAfter keeps the bar drawn at the end offset while its layout position
				// stays unchanged, and scrollOffset records that offset so the next animation
				// starts where the bar appears.
				animation.setFillAfter(true);
				animation.setDuration(200);
				scrollBar.startAnimation(animation);
				viewPager.setCurrentItem(0,true);
				scrollOffset = screenWidth * 0 / 4;
				selectedTab = 1;
			}
			break;
		case R.id.btn_sever_order_02:
			if (selectedTab != 2) {
				animation = new TranslateAnimation(scrollOffset, screenWidth * 0
						/ 4, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(200);
				scrollBar.startAnimation(animation);
				viewPager.setCurrentItem(0,true);
				scrollOffset = screenWidth * 0 / 4;
				selectedTab = 2;
			}
			break;
		case R.id.btn_sever_order_03:
			if (selectedTab != 3) {
				// The offset is k quarters of the screen: with screenWidth 1080, tab 3 moves to
				// 270, tab 4 to 540 and tab 5 to 810.
				animation = new TranslateAnimation(scrollOffset, screenWidth * 1
						/ 4, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(200);
				scrollBar.startAnimation(animation);
				viewPager.setCurrentItem(1,true);
				scrollOffset = screenWidth * 1 / 4;
				selectedTab = 3;
			}
			break;
		case R.id.btn_sever_order_04:
			if (selectedTab != 4) {
				animation = new TranslateAnimation(scrollOffset, screenWidth * 2
						/ 4, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(200);
				scrollBar.startAnimation(animation);
				viewPager.setCurrentItem(2,true);
				scrollOffset = screenWidth * 2 / 4;
				selectedTab = 4;
			}
			break;
		case R.id.btn_sever_order_05:
			if (selectedTab != 5) {
				animation = new TranslateAnimation(scrollOffset, screenWidth * 3
						/ 4, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(200);
				scrollBar.startAnimation(animation);
				viewPager.setCurrentItem(3,true);
				scrollOffset = screenWidth * 3 / 4;
				selectedTab = 5;
			}
			break;

		default:
			break;

		}
	}

	private void initViews() {
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// 分页
		viewPager = (ViewPager) view.findViewById(R.id.list_vp);
		// The later setOffscreenPageLimit(0) call overrides this; ViewPager raises a limit below 1
		// to 1, so one page is kept on each side.
		viewPager.setOffscreenPageLimit(5);

		tabButton01 = (Button) view.findViewById(R.id.btn_sever_order_01);
		tabButton01.setOnClickListener(this);
		tabButton02 = (Button) view.findViewById(R.id.btn_sever_order_02);
		tabButton02.setOnClickListener(this);
		tabButton03 = (Button) view.findViewById(R.id.btn_sever_order_03);
		tabButton03.setOnClickListener(this);
		tabButton04 = (Button) view.findViewById(R.id.btn_sever_order_04);
		tabButton04.setOnClickListener(this);
		tabButton05 = (Button) view.findViewById(R.id.btn_sever_order_05);
		tabButton05.setOnClickListener(this);
		// 滚动条
		scrollBar = (ImageView) view.findViewById(R.id.iv_scrool_bg);
		ViewGroup.LayoutParams lps = scrollBar.getLayoutParams();
		// One quarter of the screen wide, matching the four positions the bar slides between.
		lps.width = screenWidth / 4;
		scrollBar.setLayoutParams(lps);

		NationalOrderFragment f01 = new NationalOrderFragment();//全国
		RegionOrderFragment f02 = new RegionOrderFragment();//区域			
		MyOrderFragment f03 = new MyOrderFragment();//本人订单
		MySalesFragment f04 = new MySalesFragment();//我销售的
		

		
		// The order here fixes the page indices 0 to 3 used in both switch statements.
		fragments.add(f01);
		fragments.add(f02);
		fragments.add(f03);
		fragments.add(f04);
		pagerAdapter = new OrderPagerAdapter(this,
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(0);
		viewPager.addOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						Animation animation;
						switch (position) {
						case 0:
							if (selectedTab != 2) {
								animation = new TranslateAnimation(
										scrollOffset, screenWidth * 0 / 4, 0,
										0);
								animation.setFillAfter(true);
								animation.setDuration(200);
								scrollBar.startAnimation(animation);
								scrollOffset = screenWidth * 0 / 4;
								selectedTab = 2;
							}
							break;
						case 1:
							if (selectedTab != 3) {
								animation = new TranslateAnimation(
										scrollOffset, screenWidth * 1 / 4, 0,
										0);
								animation.setFillAfter(true);
								animation.setDuration(200);
								scrollBar.startAnimation(animation);
								scrollOffset = screenWidth * 1 / 4;
								selectedTab = 3;
							}
							break;
						
						case 2:
							if (selectedTab != 4) {
								animation = new TranslateAnimation(
										scrollOffset, screenWidth * 2 / 4, 0,
										0);
								animation.setFillAfter(true);
								animation.setDuration(200);
								scrollBar.startAnimation(animation);
								scrollOffset = screenWidth * 2 / 4;
								selectedTab = 4;
							}
							break;
						case 3:
							if (selectedTab != 5) {
								animation = new TranslateAnimation(
										scrollOffset, screenWidth * 3 / 4, 0,
										0);
								animation.setFillAfter(true);
								animation.setDuration(200);
								scrollBar.startAnimation(animation);
								scrollOffset = screenWidth * 3 / 4;
								selectedTab = 5;
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

	}

	/**
	 * Public filter strings that start empty rather than null, so a reader can concatenate or
	 * compare them without a null check.
	 */
	public String keyword = "";
	public String statusText = "";
	public String startDate = "";
	public String endDate = "";

}
