// Stand-in for andbase's AbDialogUtil: shows a view in a dialog and removes the dialogs of a screen.
package com.ab.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;

import com.ab.fragment.AbSampleDialogFragment;

public class AbDialogUtil {

	private static final Map<Activity, List<DialogFragment>> shown = new WeakHashMap<Activity, List<DialogFragment>>();

	public static AbSampleDialogFragment showPanel(View view) {
		return show(view, Gravity.CENTER, false);
	}

	public static AbSampleDialogFragment showDialog(View view) {
		return show(view, Gravity.CENTER, false);
	}

	public static AbSampleDialogFragment showFragment(View view) {
		return show(view, Gravity.BOTTOM, true);
	}

	public static void showAlertDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
	}

	public static void removeDialog(Context context) {
		List<DialogFragment> list = shown.remove(activityOf(context));
		if (list == null) {
			return;
		}
		for (DialogFragment fragment : list) {
			if (fragment.getFragmentManager() != null) {
				fragment.dismissAllowingStateLoss();
			}
		}
	}

	private static AbSampleDialogFragment show(View view, int gravity, boolean fullWidth) {
		Activity activity = activityOf(view.getContext());
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return null;
		}
		AbSampleDialogFragment fragment = AbSampleDialogFragment.newInstance(view, gravity, fullWidth);
		activity.getFragmentManager().beginTransaction().add(fragment, "dialog").commitAllowingStateLoss();
		List<DialogFragment> list = shown.get(activity);
		if (list == null) {
			list = new ArrayList<DialogFragment>();
			shown.put(activity, list);
		}
		list.add(fragment);
		return fragment;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
