/*
 * Shows a customer questionnaire list whose title and pages depend on the "type" extra. onCreate
 * sets the heading, sizes the tab underline, fills the fragment list and hands it to a
 * WenjuanPagerAdapter on the ViewPager. Type 2 gets two pages with the title tabs shown, and other
 * types get a single archive page. Tab button clicks go through selectTab, which moves the pager
 * and recolours the buttons, and results of activities started from here are relayed to every
 * fragment.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.health.doctor_6p.R;

import com.health.doctor_6p.activity.BaseActivity;
import com.health.doctor_6p.activity.healthwenjuan.fragment.ArchiveFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.ConstitutionFragment;
import com.health.doctor_6p.activity.healthwenjuan.fragment.HealthAssessFragment;

import java.util.ArrayList;
import com.health.doctor_6p.util.ScreenUtil;

/**
 * @类名 HealthWenJuanlistActivity
 * @描述 客户问卷列表，根据传入的类型显示对应的标题和页签
 */
public class HealthWenJuanlistActivity extends BaseActivity {

	private View noDataView;
	private RelativeLayout titleLayout;
	int screenWidth;
	ImageView scrollBg;
	private Button pstriButton;
	private Button aButton;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager listPager;
	private int listType;

	/**
	 * Resets both buttons to light_black, then turns the selected one blue; a position other than
	 * 0 or 1 still moves the pager but leaves both buttons light_black.
	 */
	void selectTab(int position) {
		resetTabColors();
		listPager.setCurrentItem(position);
		switch (position) {
		case 0:
			pstriButton.setTextColor(getResources().getColor(R.color.blue));
			aButton.setTextColor(getResources().getColor(R.color.light_black));
			break;
		case 1:
			pstriButton.setTextColor(getResources()
					.getColor(R.color.light_black));
			aButton.setTextColor(getResources().getColor(R.color.blue));
			break;
		default:
			break;
		}
	}

	private void resetTabColors() {
		pstriButton.setTextColor(getResources().getColor(R.color.light_black));
		aButton.setTextColor(getResources().getColor(R.color.light_black));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragments != null) {
			// Every fragment receives every result, whatever its requestCode, so each fragment
			// must check the code itself.
			for (int i = 0; i < fragments.size(); i++) {
				fragments.get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The base class's click handling runs first, before the tab buttons are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pstri:
			selectTab(0);
			break;
		case R.id.btn_A:
			selectTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLeftButtonVisibility(View.VISIBLE);
		this.setLeftBtnImage(R.drawable.back_icon);
		this.setMidContentView(R.layout.wenjuan_list_activity);

		screenWidth = ScreenUtil.getScreenWidth(this); // 屏幕宽度
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		// The default is the field's own starting value 0, so a missing extra gives the health
		// assessment title; values outside 0 to 4 leave the title unchanged.
		listType = getIntent().getIntExtra("type", listType);
		if (listType == 2) {
			setMidText("客户心里评估");
			// Only type 2 makes the title tab bar visible here.
			titleLayout.setVisibility(View.VISIBLE);
		} else if (listType == 0) {
			setMidText("客户健康评估");
		} else if (listType == 1) {
			setMidText("客户健康档案");
		} else if (listType == 3) {
			setMidText("客户体质辨识");
		} else if (listType == 4) {
			setMidText("客户个性处方");
		}
		// 控件初始化生成
		scrollBg = (ImageView) view.findViewById(R.id.iv_scrool_bg);
		pstriButton = (Button) view.findViewById(R.id.btn_pstri);
		// The first tab starts highlighted, matching the pager's first page.
		pstriButton.setTextColor(getResources().getColor(R.color.blue));
		aButton = (Button) view.findViewById(R.id.btn_A);
		pstriButton.setOnClickListener(this);
		aButton.setOnClickListener(this);

		ViewGroup.LayoutParams layoutParams = scrollBg.getLayoutParams();
		// The underline spans one of the two tabs, so a 1080-pixel-wide screen gives it 540
		// pixels.
		layoutParams.width = screenWidth / 2;
		scrollBg.setLayoutParams(layoutParams);

		listPager = (ViewPager) view.findViewById(R.id.list_vp);
		HealthAssessFragment healthAssessFragment = new HealthAssessFragment();
		ConstitutionFragment constitutionFragment = new ConstitutionFragment();
		ArchiveFragment archiveFragment = new ArchiveFragment();
		
		// The list must be filled before the adapter is built, since the adapter is constructed
		// with it.
		if (listType == 2) {
			fragments.add(healthAssessFragment);
			fragments.add(constitutionFragment);
		} else {
			fragments.add(archiveFragment);
		}
		
		WenjuanPagerAdapter adapter = new WenjuanPagerAdapter(this,
				getSupportFragmentManager(), fragments);
		listPager.setAdapter(adapter);
		listPager.addOnPageChangeListener(new TabPageChangeListener(this));
		noDataView = view.findViewById(R.id.ll_has_no_data);
	}

}
