/*
 * Wires three wheels into a date picker. Whenever the year or month wheel changes, the day wheel
 * is rebuilt. The OK button writes the chosen date into a text view as year-month-day before
 * closing the dialog.
 */
package com.health.doctor_6p.view;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;

public class AbWheelUtil {

	public static void initWheelDatePicker(Activity activity, final TextView mText, final AbWheelView mWheelViewY,
			final AbWheelView mWheelViewM, final AbWheelView mWheelViewD, Button okBtn, Button cancelBtn,
			int defaultYear, int defaultMonth, int defaultDay, final int startYear, int endYearOffset,
			boolean initStart) {
		// Dropping any earlier callback stops the setup calls below from rebuilding days against
		// old wheel state.
		mWheelViewY.onChange = null;
		mWheelViewM.onChange = null;
		mWheelViewY.setAdapter(new AbStringWheelAdapter(numbers(startYear, startYear + endYearOffset)));
		mWheelViewY.setCyclic(false);
		// The year index is counted from startYear. An index out of range is ignored because this
		// wheel is not cyclic, so it stays on item 0 after setAdapter.
		mWheelViewY.setCurrentItem(initStart ? 0 : defaultYear - startYear);
		mWheelViewM.setAdapter(new AbStringWheelAdapter(numbers(1, 12)));
		mWheelViewM.setCyclic(true);
		mWheelViewM.setCurrentItem(initStart ? 0 : defaultMonth - 1);
		final Runnable updateDays = new Runnable() {
			public void run() {
				// The day item is read before setAdapter resets it to 0. Months are 0-based in
				// both the wheel and Calendar: year 2016 with month item 1 gives 29 days, so a
				// chosen 31st is capped to the 29th.
				int day = mWheelViewD.getCurrentItem();
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem(), 1);
				int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				mWheelViewD.setAdapter(new AbStringWheelAdapter(numbers(1, days)));
				mWheelViewD.setCurrentItem(Math.min(day, days - 1));
			}
		};
		mWheelViewD.setCyclic(true);
		// Builds the day list for the default year and month before the default day is picked.
		updateDays.run();
		mWheelViewD.setCurrentItem(initStart ? 0 : defaultDay - 1);
		mWheelViewY.onChange = updateDays;
		mWheelViewM.onChange = updateDays;
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				// Locale.US keeps ASCII digits. For example, startYear 1900 with items 90, 4 and
				// 19 gives 1990-05-20.
				mText.setText(String.format(Locale.US, "%04d-%02d-%02d", startYear + mWheelViewY.getCurrentItem(),
						mWheelViewM.getCurrentItem() + 1, mWheelViewD.getCurrentItem() + 1));
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}
}
