/*
 * Renders one risk-assessment question and writes every edit straight back into the question
 * object. onCreateView reads the question from the "question" argument, splits the options on "|"
 * and the saved answer on commas into parts, and adds a title numbered by the "id" argument. It
 * then calls build, which subclasses override. Each widget change goes through checked, setPart,
 * input's watcher or the picker result, and each of these ends in answer, which stores the text
 * and notifies the OnAnswerListener.
 */
package com.health.doctor_6p.activity.healthwenjuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.health.doctor_6p.activity.healthwenjuan.Cl_WenjuanSelectDialog;
import com.health.doctor_6p.activity.healthwenjuan.bean.Ly_Health_Question_All;

/**
 * 健康风险评估的一题：单选(S)、多选(M)、是否组(R)、数值(N)、多项填写(I)、时长(P)，作答即写入题目
 */
public class QuestionFragment extends Fragment {

	Ly_Health_Question_All question;
	LinearLayout content;
	String[] options;
	/**
	 * The current comma slots of the answer, updated on each edit so that other slots are read
	 * from here rather than from the widgets.
	 */
	String[] parts;
	private OnAnswerListener listener;
	/**
	 * Set only for kind P; showPicked and picked depend on it being set.
	 */
	private TextView pickedText;

	public interface OnAnswerListener {
		void onAnswer();
	}

	public void setOnAnswerListener(OnAnswerListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		question = (Ly_Health_Question_All) getArguments().getSerializable("question");
		options = question.getOptions().split("\\|");
		// The -1 limit keeps trailing empty slots, so "1,," yields three parts.
		parts = TextUtils.isEmpty(question.getAnswer()) ? new String[0] : question.getAnswer().split(",", -1);
		ScrollView scroll = new ScrollView(getActivity());
		content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(30, 30, 30, 30);
		scroll.addView(content);
		TextView title = new TextView(getActivity());
		title.setText(getArguments().getInt("id") + ". " + question.getTitle());
		title.setTextSize(17);
		content.addView(title);
		build();
		return scroll;
	}

	void build() {
		String kind = question.getKind();
		if (kind.equals("S")) {
			// A single-choice answer is the 1-based radio id; an empty answer leaves nothing
			// checked.
			content.addView(radios(options, TextUtils.isEmpty(question.getAnswer()) ? 0 : Integer.parseInt(question.getAnswer()), -1));
		} else if (kind.equals("M")) {
			for (int i = 0; i < options.length; i++) {
				CheckBox box = new CheckBox(getActivity());
				box.setText(options[i]);
				// The box is checked before its listener is attached, so restoring does not
				// rewrite the answer. Each tick rebuilds the whole list; e.g. ticking the second
				// of four options with no answer gives "0,1,0,0".
				box.setChecked(part(i, "0").equals("1"));
				final int index = i;
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						setPart(index, checked ? "1" : "0", options.length);
					}
				});
				content.addView(box);
			}
		} else if (kind.equals("R")) {
			for (int i = 0; i < options.length; i++) {
				TextView label = new TextView(getActivity());
				label.setText(options[i]);
				content.addView(label);
				// Each statement gets a yes/no pair whose slot holds 1 for yes, 2 for no and 0
				// when unanswered.
				content.addView(radios(new String[] { "是", "否" }, Integer.parseInt(part(i, "0")), i));
			}
		} else if (kind.equals("N")) {
			// The whole answer is the typed number, with the first option used as the hint.
			content.addView(input(options[0], question.getAnswer(), InputType.TYPE_CLASS_NUMBER, -1));
		} else if (kind.equals("I")) {
			for (int i = 0; i < options.length; i++) {
				// Each option gets its own number field, whose text fills that option's comma
				// slot.
				content.addView(input(options[i], part(i, ""), InputType.TYPE_CLASS_NUMBER, i));
			}
		} else if (kind.equals("P")) {
			pickedText = new TextView(getActivity());
			pickedText.setPadding(0, 30, 0, 30);
			showPicked();
			pickedText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For kind P the first option holds the picker type; the count range is 0 to
					// 24 and the num range is 0 to 59, shown as hours and minutes.
					pick(Integer.parseInt(options[0]), 0, new int[] { 0, 24 }, new int[] { 0, 59 }, false);
				}
			});
			content.addView(pickedText);
		}
	}

	/**
	 * Returns the saved slot, or the fallback when the slot is missing or empty.
	 */
	String part(int index, String empty) {
		return index < parts.length && parts[index].length() > 0 ? parts[index] : empty;
	}

	/**
	 * Missing slots become "0", so the result always has count slots; e.g. setPart(2, "1", 3) with
	 * parts ["1"] gives "1,0,1".
	 */
	void setPart(int index, String value, int count) {
		String[] all = new String[count];
		for (int i = 0; i < count; i++) {
			all[i] = i == index ? value : part(i, "0");
		}
		parts = all;
		answer(TextUtils.join(",", all));
	}

	void answer(String value) {
		question.setAnswer(value);
		if (listener != null) {
			listener.onAnswer();
		}
	}

	/**
	 * Button ids are 1-based positions, so checked 0 leaves the group unset; index -1 marks a
	 * group whose choice is the whole answer.
	 */
	RadioGroup radios(String[] labels, int checked, final int index) {
		RadioGroup group = new RadioGroup(getActivity());
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setId(i + 1);
			button.setText(labels[i]);
			group.addView(button);
		}
		// The saved choice is checked before the listener is attached, so restoring it does not
		// rewrite the answer.
		if (checked > 0) {
			group.check(checked);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checked(index, checkedId);
			}
		});
		return group;
	}

	/**
	 * Subclasses override this to treat index as a group number.
	 */
	void checked(int index, int checkedId) {
		if (index < 0) {
			answer(String.valueOf(checkedId));
		} else {
			setPart(index, String.valueOf(checkedId), options.length);
		}
	}

	/**
	 * Every text change rewrites the answer; with index -1 the whole text becomes the answer.
	 */
	EditText input(String hint, String text, int inputType, final int index) {
		EditText edit = new EditText(getActivity());
		edit.setHint(hint);
		edit.setInputType(inputType);
		edit.setText(text);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (index < 0) {
					answer(s.toString());
				} else {
					// Unlike setPart, slots not being edited fall back to empty text rather than
					// "0".
					String[] all = new String[options.length];
					for (int i = 0; i < all.length; i++) {
						all[i] = i == index ? s.toString() : part(i, "");
					}
					parts = all;
					answer(TextUtils.join(",", all));
				}
			}
		});
		return edit;
	}

	void pick(int type, int index, int[] countRange, int[] numRange, boolean hasMeal) {
		Intent intent = new Intent(getActivity(), Cl_WenjuanSelectDialog.class);
		intent.putExtra("countMinMaxValue", countRange);
		intent.putExtra("numMinMaxValue", numRange);
		intent.putExtra("index", index);
		intent.putExtra("type", type);
		intent.putExtra("hasMeal", hasMeal);
		intent.putExtra("dialogType", 1);
		// Only kind P with at least two saved parts preloads the previous hours and minutes into
		// the picker.
		if (question.getKind().equals("P") && parts.length > 1) {
			intent.putExtra("defaultCount", Integer.parseInt(parts[0]));
			intent.putExtra("defaultNum", Integer.parseInt(parts[1]));
		}
		// The result comes back to onActivityResult below with request code 1.
		startActivityForResult(intent, 1);
	}

	void picked(int index, int type, String count, String num) {
		answer(count + "," + num);
		// Splitting the stored text again keeps parts in step for the next pick and for
		// showPicked.
		parts = question.getAnswer().split(",");
		showPicked();
	}

	private void showPicked() {
		pickedText.setText(parts.length < 2 ? "点击选择时长" : parts[0] + " 小时 " + parts[1] + " 分钟");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, and missing extras default to 0.
		if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
			picked(data.getIntExtra("index", 0), data.getIntExtra("type", 0), "" + data.getIntExtra("count", 0),
					"" + data.getIntExtra("num", 0));
		}
	}
}
