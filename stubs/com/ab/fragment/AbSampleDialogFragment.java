// Stand-in for andbase's AbSampleDialogFragment: a DialogFragment that shows one given view.
package com.ab.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class AbSampleDialogFragment extends DialogFragment {

	private View contentView;
	private int gravity = Gravity.CENTER;
	private boolean fullWidth;

	public static AbSampleDialogFragment newInstance(View view, int gravity, boolean fullWidth) {
		AbSampleDialogFragment fragment = new AbSampleDialogFragment();
		fragment.contentView = view;
		fragment.gravity = gravity;
		fragment.fullWidth = fullWidth;
		fragment.setStyle(STYLE_NO_TITLE, 0);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (contentView == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null && contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(gravity);
			window.setLayout(fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
}
