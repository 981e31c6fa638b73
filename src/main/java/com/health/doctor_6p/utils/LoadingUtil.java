/*
 * Builds the content views for dialogs: a plain loading view, a two-button alert that forwards
 * clicks to a callback, and a one-button notice that closes itself.
 */
package com.health.doctor_6p.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.health.doctor_6p.R;

public class LoadingUtil {

	public static View getLoadingView(Context context) {
		return View.inflate(context, R.layout.dialog_view, null);
	}

	/**
	 * The buttons only call click, which must not be null. Closing the dialog is left to the
	 * callback.
	 */
	public static View getAlterView(Context context, String msg, final AlterDialogClickInterface click) {
		View view = View.inflate(context, R.layout.alter_dialog_view, null);
		((TextView) view.findViewById(R.id.tv_alter)).setText(msg);
		view.findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onLeftButtonClick();
			}
		});
		view.findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onRightButtonClick();
			}
		});
		return view;
	}

	/**
	 * msg is parsed as HTML. The two-button row is hidden, and the single button removes the
	 * dialog found through the button's own context.
	 */
	public static View getOneButtonAlterView(Context context, String msg) {
		View view = View.inflate(context, R.layout.alter_dialog_view, null);
		((TextView) view.findViewById(R.id.tv_alter)).setText(Html.fromHtml(msg));
		view.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
		View ok = view.findViewById(R.id.btn_i_know);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
		return view;
	}
}
