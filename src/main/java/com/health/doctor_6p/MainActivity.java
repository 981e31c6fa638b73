/*
 * Main screen holding a sliding left menu and a content area that swaps fragments by hiding the
 * current one and adding or showing the next. The saved isLogin flag decides the layout: logged in
 * shows the bottom tab bar and lets the menu open by swipe, logged out shows only the login
 * fragment with the bar hidden and swipe off. Tab taps, results from child activities and
 * setFragment calls from other code all move currentFM and currentFragment together, so each later
 * switch hides the right fragment. The back key needs two presses within two seconds to close.
 */
package com.health.doctor_6p;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.view.slidingmenu.SlidingMenu;
import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.activity.YiHuanMessageListActivity;
import com.health.doctor_6p.fragment.ContentFragment;
import com.health.doctor_6p.fragment.CustomFragment;
import com.health.doctor_6p.fragment.FindFragment;
import com.health.doctor_6p.fragment.LeftMenuFragment;
import com.health.doctor_6p.fragment.LoginFragment;
import com.health.doctor_6p.utils.LoadingUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	private ImageView iv_kehu, iv_shouye, iv_faxian;
	private LinearLayout ll_kehu, ll_shouye, ll_faxian;
	private TextView tv_kehu, tv_shouye, tv_faxian;
	/**
	 * 左侧菜单Fragment
	 */
	private LeftMenuFragment leftMenuFragment;
	/**
	 * 滑动菜单
	 */
	public SlidingMenu menu;
	/**
	 * 标记主要显示的Fragment
	 */
	private int currentFragment;

	/**
	 * Tab ids stored in currentFragment and passed to setCurrentMenuBG; onClick compares against
	 * them so tapping the tab already shown does nothing.
	 */
	private final int SHOUYE = 1;

	private final int SHOUYE_ONE = 0;
	private final int FAXIAN = 2;
	private final int KEHU = 3;
	/**
	 * 底部主要Fragment
	 */
	private Fragment contentFragment;
	/**
	 * 发现Fragment
	 */
	private Fragment findFragment;
	/**
	 * 客户Fragment
	 */
	private Fragment customFragment;
	/**
	 * 登录页面的Fragment
	 */
	private LoginFragment loginFragment;
	/**
	 * 当前的显示的Fragment
	 */
	private Fragment currentFM;
	/**
	 * 当前显示的测试Fragment
	 */
	private Fragment currentTestFM;
	/**
	 * Bottom tab bar; hidden whenever the user is logged out, so the tabs cannot be reached then.
	 */
	private View ll_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Order matters: setMidContentView inflates the inherited view that initView reads from,
		// and initView must find the tab views before setCurrentMenuBG colours them.
		super.onCreate(savedInstanceState);
		setRightBtnImageBig(0);
		setMidText("中国健康云");
		setMidContentView(R.layout.main_activity);
		initView();
		// The menu is created before the login branch because both branches set its touch mode.
		menu = new SlidingMenu(this);

		contentFragment = new ContentFragment();

		findFragment = new FindFragment();

		customFragment = new CustomFragment();

		loginFragment = new LoginFragment();

		currentFM = contentFragment;

		currentFragment = SHOUYE;

		setCurrentMenuBG(currentFragment);

		// A missing isLogin key reads as false, so a first launch takes the logged-out branch.
		if (AbSharedUtil.getBoolean(this, Constant.isLogin, false)) {
			// The fragments were created just above, so isAdded is false here and the add path
			// runs.
			if (!contentFragment.isAdded()) {
				getFragmentManager().beginTransaction()
						.add(R.id.fl_content, contentFragment).commit();
			} else {
				getFragmentManager().beginTransaction().hide(currentFM)
						.show(contentFragment).commit();
			}
			// Full-screen touch lets a swipe anywhere open the menu; TOUCHMODE_NONE below turns
			// swiping off while logged out.
			menu.setTouchModeAbove(menu.TOUCHMODE_FULLSCREEN);

		} else {
			ll_bottom.setVisibility(View.GONE);
			setRightBtnImage(0);
			if (!loginFragment.isAdded()) {
				getFragmentManager().beginTransaction()
						.add(R.id.fl_content, loginFragment).commit();
			} else {
				getFragmentManager().beginTransaction().hide(currentFM)
						.show(loginFragment).commit();
			}
			menu.setTouchModeAbove(menu.TOUCHMODE_NONE);
			// Recording the login fragment as current lets the next setFragment call hide it.
			currentFM = loginFragment;
		}
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		leftMenuFragment = new LeftMenuFragment();
		menu.setMenu(R.layout.sliding_left_view);
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_left_menu, leftMenuFragment).commit();
	}

	/**
	 * 设置Fragment 点击的正常是显示内容的Fragment 点击左侧菜单是选中其他的Fragment
	 * 
	 * @param fragment
	 *            需要显示的Fragment
	 */
	public void setFragment(Fragment fragment) {

		// The login flag is re-read on each call, so the caller must save the new state before
		// switching screens.
		if (AbSharedUtil.getBoolean(this, Constant.isLogin, false)) {
			// When logged in, the three tab fragments are removed, the bar and swipe are restored
			// and the tab state is reset to SHOUYE before the requested fragment is shown.
			getFragmentManager().beginTransaction().remove(contentFragment)
					.commit();
			getFragmentManager().beginTransaction().remove(customFragment)
					.commit();
			getFragmentManager().beginTransaction().remove(findFragment)
					.commit();
			ll_bottom.setVisibility(View.VISIBLE);
			setCurrentMenuBG(SHOUYE);
			currentFragment = SHOUYE;
			menu.setTouchModeAbove(menu.TOUCHMODE_FULLSCREEN);
			setRightBtnImageBig(0);
		} else {
			setRightBtnImage(0);
			ll_bottom.setVisibility(View.GONE);
			menu.setTouchModeAbove(menu.TOUCHMODE_NONE);
		}

		// The current fragment is hidden and the requested one added the first time or shown
		// later; currentFM is updated afterwards so the next switch hides this one.
		if (!fragment.isAdded()) {
			getFragmentManager().beginTransaction().hide(currentFM)
					.add(R.id.fl_content, fragment).commit();
		} else {

			getFragmentManager().beginTransaction().hide(currentFM)
					.show(fragment).commit();
		}

		this.currentFM = fragment;

	}

	/**
	 * The argument must be a LeftMenuFragment or the cast throws ClassCastException; it replaces
	 * whatever fills fl_left_menu.
	 */
	public void setMenuFragment(Fragment fragment) {
		this.leftMenuFragment = (LeftMenuFragment) fragment;
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_left_menu, leftMenuFragment).commit();
	}

	/**
	 * 设置选中的菜单背景
	 * 
	 * @param currentID
	 */
	private void setCurrentMenuBG(int currentID) {
		// The selected tab gets its down image and light_blue text, the other two their up images
		// and light_gray; any other id, SHOUYE_ONE included, leaves the bar unchanged.
		switch (currentID) {
		case SHOUYE:
			iv_shouye.setImageResource(R.drawable.shouye_down);
			iv_kehu.setImageResource(R.drawable.kehu_up);
			iv_faxian.setImageResource(R.drawable.faxian_up);
			tv_shouye.setTextColor(getResources().getColor(R.color.light_blue));
			tv_kehu.setTextColor(getResources().getColor(R.color.light_gray));
			tv_faxian.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case FAXIAN:
			iv_shouye.setImageResource(R.drawable.shouye_up);
			iv_kehu.setImageResource(R.drawable.kehu_up);
			iv_faxian.setImageResource(R.drawable.faxian_down);
			tv_shouye.setTextColor(getResources().getColor(R.color.light_gray));
			tv_kehu.setTextColor(getResources().getColor(R.color.light_gray));
			tv_faxian.setTextColor(getResources().getColor(R.color.light_blue));
			break;
		case KEHU:
			iv_shouye.setImageResource(R.drawable.shouye_up);
			iv_kehu.setImageResource(R.drawable.kehu_down);
			iv_faxian.setImageResource(R.drawable.faxian_up);
			tv_shouye.setTextColor(getResources().getColor(R.color.light_gray));
			tv_kehu.setTextColor(getResources().getColor(R.color.light_blue));
			tv_faxian.setTextColor(getResources().getColor(R.color.light_gray));
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// All lookups go through the inflated view from BaseActivity, so this must run after
		// setMidContentView.
		ll_shouye = (LinearLayout) view.findViewById(R.id.ll_shouye);
		ll_faxian = (LinearLayout) view.findViewById(R.id.ll_faxian);
		ll_kehu = (LinearLayout) view.findViewById(R.id.ll_kehu);
		tv_shouye = (TextView) view.findViewById(R.id.tv_shouye);
		tv_kehu = (TextView) view.findViewById(R.id.tv_kehu);
		tv_faxian = (TextView) view.findViewById(R.id.tv_faxian);
		ll_faxian.setOnClickListener(this);
		ll_kehu.setOnClickListener(this);
		ll_shouye.setOnClickListener(this);
		ll_bottom = view.findViewById(R.id.ll_bottom);

		iv_shouye = (ImageView) view.findViewById(R.id.iv_shouye);
		iv_faxian = (ImageView) view.findViewById(R.id.iv_faxian);
		iv_kehu = (ImageView) view.findViewById(R.id.iv_kehu);

	}

	@Override
	public void onClick(View view) {

		// The left title button always works; every other id is handled only when logged in. This
		// override replaces BaseActivity's onClick, so the left button toggles the menu instead of
		// finishing.
		if (view.getId() == R.id.title_btn_left
				|| AbSharedUtil.getBoolean(this, Constant.isLogin, false)) {

			switch (view.getId()) {
			case R.id.title_btn_left:
				// 菜单已显示则收起，否则显示菜单
				if (menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
				break;

			case R.id.title_btn_right:
				Intent intent = new Intent();
				intent.setClass(this, YiHuanMessageListActivity.class);
				startActivity(intent);
				break;

			case R.id.ll_shouye:

				// 点击当前选中的就不处理
				if (currentFragment != SHOUYE) {
					if (!contentFragment.isAdded()) {
						// 隐藏当前的fragment，add下一个到Activity中
						getFragmentManager().beginTransaction()
								.hide(currentFM)
								.add(R.id.fl_content, contentFragment).commit();
					} else {
						getFragmentManager().beginTransaction().hide(currentFM)
								.show(contentFragment).commit();
					}
					currentFM = contentFragment;
					currentFragment = SHOUYE;
					setCurrentMenuBG(currentFragment);
				}
				break;
			// Example: from SHOUYE on first use, contentFragment is hidden and customFragment
			// added; currentFM becomes customFragment and the bar highlights KEHU.
			case R.id.ll_kehu:

				if (currentFragment != KEHU) {
					if (!customFragment.isAdded()) {
						getFragmentManager().beginTransaction()
								.hide(currentFM)
								.add(R.id.fl_content, customFragment).commit();
					} else {
						getFragmentManager().beginTransaction().hide(currentFM)
								.show(customFragment).commit();
					}
					currentFM = customFragment;
					currentFragment = KEHU;
					setCurrentMenuBG(currentFragment);
				}

				break;
			case R.id.ll_faxian:

				if (currentFragment != FAXIAN) {

					if (!findFragment.isAdded()) {
						getFragmentManager().beginTransaction()
								.hide(currentFM)
								.add(R.id.fl_content, findFragment).commit();
					} else {
						getFragmentManager().beginTransaction().hide(currentFM)
								.show(findFragment).commit();
					}
					currentFM = findFragment;
					currentFragment = FAXIAN;
					setCurrentMenuBG(currentFragment);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to exitBy2Click; super is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK shows the loading panel and reloads the menu with 1; 1000 returns to the login
		// fragment; 1001 shows a new ContentFragment and reloads the menu with 0. Other result
		// codes are ignored.
		if (resultCode == RESULT_OK) {
			//显示加载框
			AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));
			

			leftMenuFragment.initData(1);

		} else if (resultCode == 1000) {
			setFragment(loginFragment);
		} else if (resultCode == 1001) {
			setFragment(new ContentFragment());
			leftMenuFragment.initData(0);
		}
	}

	/**
	 * Static, so it is shared by every instance of this activity; the timer thread clears it.
	 */
	private static Boolean isExit = false;

	/**
	 * 两次点击退出应用程序
	 */
	private void exitBy2Click() {
		// The first press sets isExit, shows a toast and schedules a reset after 2000 ms; a second
		// press while isExit is still true finishes. Example: presses at 0 s and 1.5 s close the
		// screen; presses at 0 s and 2.5 s only show the toast again.
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press starts a new Timer that runs one task.
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);// 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {

			finish();

		}
	}

}
