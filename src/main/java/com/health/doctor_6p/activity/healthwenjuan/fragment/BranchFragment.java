/*
 * Builds grouped answers on top of QuestionFragment. Each group is kept in groups as a seven-field
 * comma string. Every change rewrites one group and sends the groups joined by "-" through
 * answer(). Frequency choices open the picker through pick, and the picker's result comes back
 * through picked.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * 分组作答的题：第7题父亲-母亲两组疾病勾选；第21题各类食物的频率与数量（由 Cl_WenjuanSelectDialog 选择），组间以-连接
 */
public class BranchFragment extends QuestionFragment {

	private String[] groups;
	private TextView[] amounts;

	@Override
	void build() {
		boolean family = question.getId() == 7;
		// With no saved answer, question 7 starts with two groups and other questions with one
		// group per option, each filled with seven zeros below; a saved answer sets the group
		// count instead.
		groups = TextUtils.isEmpty(question.getAnswer()) ? new String[family ? 2 : options.length] : question.getAnswer().split("-");
		amounts = new TextView[groups.length];
		for (int g = 0; g < groups.length; g++) {
			if (groups[g] == null) {
				groups[g] = "0,0,0,0,0,0,0";
			}
			String[] c = groups[g].split(",");
			TextView label = new TextView(getActivity());
			label.setText(family ? (g == 0 ? "父亲" : "母亲") : options[g]);
			content.addView(label);
			if (family) {
				for (int i = 0; i < options.length; i++) {
					CheckBox box = new CheckBox(getActivity());
					box.setText(options[i]);
					// In a question 7 group, field i is the tick for option i, so the seven-field
					// default covers up to seven options.
					box.setChecked(c[i].equals("1"));
					final int group = g, index = i;
					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							// Splits the group's current value at click time instead of using c,
							// so earlier ticks in the same group are kept.
							String[] flags = groups[group].split(",");
							flags[index] = checked ? "1" : "0";
							save(group, TextUtils.join(",", flags));
						}
					});
					content.addView(box);
				}
			} else {
				// Field 0 set selects radio 1, field 1 radio 2 and field 4 radio 3; 0 leaves the
				// group unchecked.
				content.addView(radios(new String[] { "不吃", "每天", "每周" }, c[0].equals("1") ? 1 : c[1].equals("1") ? 2 : c[4].equals("1") ? 3 : 0, g));
				amounts[g] = new TextView(getActivity());
				content.addView(amounts[g]);
				showAmount(g);
			}
		}
	}

	@Override
	void checked(int group, int checkedId) {
		// Radio 1 sets field 0, radio 2 sets field 1 and radio 3 sets field 4, clearing any
		// counts. Radios 2 and 3 then open the picker as type 1 or 2, with a count of 1 to 10 and
		// an amount of 1 to 20.
		save(group, checkedId == 1 ? "1,0,0,0,0,0,0" : checkedId == 2 ? "0,1,0,0,0,0,0" : "0,0,0,0,1,0,0");
		if (checkedId > 1) {
			pick(checkedId - 1, group, new int[] { 1, 10 }, new int[] { 1, 20 }, true);
		}
	}

	@Override
	void picked(int group, int type, String count, String num) {
		// Type 1 writes the daily count and amount into fields 2 and 3; any other type writes
		// weekly ones into fields 5 and 6. For example, type 1 with count 3 and num 2 gives
		// "0,1,3,2,0,0,0".
		save(group, type == 1 ? "0,1," + count + "," + num + ",0,0,0" : "0,0,0,0,1," + count + "," + num);
	}

	private void save(int group, String value) {
		groups[group] = value;
		answer(TextUtils.join("-", groups));
		// amounts holds null for question 7 groups, which have no frequency text.
		if (amounts[group] != null) {
			showAmount(group);
		}
	}

	private void showAmount(int group) {
		String[] c = groups[group].split(",");
		// For example, "0,0,0,0,1,2,1" shows the weekly text with 2 times and 1 each time; a group
		// with only field 0 set shows nothing.
		amounts[group].setText(c[1].equals("1") ? "每天" + c[2] + "次，每次" + c[3] : c[4].equals("1") ? "每周" + c[5] + "次，每次" + c[6] : "");
	}
}
