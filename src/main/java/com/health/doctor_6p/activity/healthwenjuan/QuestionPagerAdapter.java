/*
 * Builds one ViewPager page per list entry: a question title above a radio group of options,
 * preselected from a stored answer and disabled while locked. Subclasses override text, value,
 * locked and answer to supply their own questions and answer codes. The base value, locked and
 * answer read the activity field, which only the public constructor sets.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.health.doctor_6p.activity.healthwenjuan.bean.Jq_MedicineQuestionInfo;

import java.util.List;

/**
 * A型性格问卷的题目页：题干与选项，选中后以“题号_选项”记录
 */
public class QuestionPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<Jq_MedicineQuestionInfo> list;
	private final String[] options;
	/**
	 * Null when a subclass uses the package constructor; both subclasses override every method
	 * that reads it.
	 */
	private Whn_Health_A_QuestionActivity activity;

	public QuestionPagerAdapter(Whn_Health_A_QuestionActivity context, Whn_Health_A_QuestionActivity activity,
			List<Jq_MedicineQuestionInfo> list) {
		this(context, list, new String[] { "是", "否" });
		this.activity = activity;
	}

	QuestionPagerAdapter(Context context, List<Jq_MedicineQuestionInfo> list, String[] options) {
		this.context = context;
		this.list = list;
		this.options = options;
	}

	String text(int position) {
		return Whn_Health_A_QuestionActivity.QUESTIONS[position];
	}

	String value(int position) {
		return activity.answers.get(Whn_Health_A_QuestionActivity.QUESTIONS[position]);
	}

	boolean locked() {
		return activity.finished;
	}

	void answer(int position, int option) {
		// Codes start at 51 for the first page: page 0 with option 2 records '51_2'.
		activity.selectAnswer((position + 51) + "_" + option);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so radio
		// states are read again from the stored answers.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(30, 30, 30, 30);
		TextView title = new TextView(context);
		title.setText(text(position));
		title.setTextSize(17);
		page.addView(title);
		RadioGroup group = new RadioGroup(context);
		String value = value(position);
		for (int i = 0; i < options.length; i++) {
			RadioButton button = new RadioButton(context);
			// Ids are 1-based option numbers, the same number stored after an answer's last
			// underscore; this is how check restores a choice and how checkedId becomes the option
			// passed to answer.
			button.setId(i + 1);
			button.setText(options[i]);
			button.setEnabled(!locked());
			group.addView(button);
		}
		if (value != null) {
			// Only the part after the last '_' is used, so both '51_2' and '2_3_2' select option
			// 2.
			group.check(Integer.parseInt(value.substring(value.lastIndexOf('_') + 1)));
		}
		// The listener is attached after check, so restoring a saved choice does not record it
		// again.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				answer(position, checkedId);
			}
		});
		page.addView(group);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
