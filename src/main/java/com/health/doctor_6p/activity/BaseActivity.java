/*
 * Base screen with a title bar (left and right image buttons, middle title, right text button) and
 * a content area. Subclasses call super.onCreate, then setMidContentView, then look up their own
 * widgets through the inherited view field. Title-bar clicks reach onClick, where the left button
 * finishes unless a subclass overrides it.
 */
package com.health.doctor_6p.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.health.doctor_6p.R;
import com.health.doctor_6p.util.ScreenUtil;

public class BaseActivity extends FragmentActivity implements OnClickListener {

	private LinearLayout ll_content;
	private TextView title_tv_mid, title_tv_right;
	private ImageView title_btn_left, title_btn_right;
	/**
	 * Set only by the int overload of setMidContentView; the View overload adds its argument
	 * without storing it here.
	 */
	protected View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);

		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		title_tv_mid = (TextView) findViewById(R.id.title_tv_mid);
		title_tv_right = (TextView) findViewById(R.id.title_tv_right);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// Runs after the lookups above because it registers this activity as listener on those
		// views.
		initBaseData();
	}

	private void initBaseData() {
		title_btn_left.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
		title_tv_right.setOnClickListener(this);
	}

	protected void setMidContentView(int viewID) {
		// Inflated with no parent and then added to ll_content, filling it in both directions.
		view = View.inflate(this, viewID, null);
		ll_content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected void setMidContentView(View view) {

		ll_content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * ID 0 clears the image to transparent and turns off clicks; any other ID sets that image at
	 * 25dp square, centred vertically.
	 */
	protected void setLeftBtnImage(int ID) {

		if (ID == 0) {
			title_btn_left.setImageResource(R.color.transparent);
			title_btn_left.setClickable(false);
		} else {
			title_btn_left.setImageResource(ID);
			LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(this, 25),
					ScreenUtil.dpToPx(this, 25));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			title_btn_left.setLayoutParams(params);
		}

	}

	/**
	 * ID 0 makes the button transparent and unclickable; any other ID re-enables clicks and shows
	 * the image at 25dp, centred vertically against the right edge.
	 */
	public void setRightBtnImage(int ID) {

		if (ID == 0) {
			title_btn_right.setImageResource(R.color.transparent);
			title_btn_right.setClickable(false);
		} else {
			title_btn_right.setClickable(true);
			title_btn_right.setImageResource(ID);
			LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(this, 25),
					ScreenUtil.dpToPx(this, 25));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			title_btn_right.setLayoutParams(params);
		}

	}

	/**
	 * Same as setRightBtnImage, but the image is 45dp square.
	 */
	public void setRightBtnImageBig(int ID) {

		if (ID == 0) {
			title_btn_right.setImageResource(R.color.transparent);
			title_btn_right.setClickable(false);
		} else {
			title_btn_right.setClickable(true);
			title_btn_right.setImageResource(ID);
			LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(this, 45),
					ScreenUtil.dpToPx(this, 45));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			title_btn_right.setLayoutParams(params);
		}

	}

	protected void setLeftButtonVisibility(int visibility) {
		title_btn_left.setVisibility(visibility);
	}

	protected void setRightButtonVisible(boolean visible) {
		title_tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setRightButtonText(String text) {
		title_tv_right.setText(text);
	}

	protected void setRightButtonBackground(int resId) {
		title_tv_right.setBackgroundResource(resId);
	}

	protected void setMidText(String text) {
		// The text is parsed as HTML, so tags in it are rendered rather than shown literally.
		title_tv_mid.setText(Html.fromHtml(text));
	}

	@Override
	public void onClick(View view) {

		// Only the left title button is handled here; other ids fall through with no action.
		switch (view.getId()) {

		case R.id.title_btn_left:
			finish();

			break;

		}
	}

}
