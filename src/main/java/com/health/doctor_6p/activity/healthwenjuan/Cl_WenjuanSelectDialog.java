/*
 * Collects a pair of numbers and hands them back to the activity that started this one for a
 * result. onCreate reads every setting from the launching intent before initViews and initPickers
 * run, since both of them read those fields. Confirming returns the picked values, cancel returns
 * zeros, and the close icon or back key returns RESULT_CANCELED. The index and type extras are
 * echoed back so the caller can tell which entry the answer belongs to.
 */
package com.health.doctor_6p.activity.healthwenjuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.health.doctor_6p.R;

/**
 * @类名 Cl_WenjuanSelectDialog
 * @描述 数值输入对话框，通过两个选择器返回次数与数量
 */
public class Cl_WenjuanSelectDialog extends Activity implements View.OnClickListener {
	
	private LinearLayout selectLayout;
	private NumberPicker countPicker;
	private NumberPicker numPicker;
	
	private int index;
	private int pickerType;
	private int defaultCount;
	private int defaultNum;
	private int[] countRange;
	private int[] numRange;
	private boolean hasMeal;
	
	private int dialogType;		// 0为有三个按钮的dialog，1为有两个按钮的dialog
	
	private void initViews() {
		ImageView imageView = (ImageView)findViewById(R.id.closeImg);
		Button okBtn = (Button)findViewById(R.id.okBtn);
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		Button btn_cancel = (Button)findViewById(R.id.cancel_Btn);
		selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
		
		// In mode 1 the single OK button is invisible but keeps its space, and the bottom bar
		// holding btn_ok and cancel_Btn appears instead; both OK buttons give the same result.
		if (dialogType == 1) {
			okBtn.setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		}
		
		okBtn.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		imageView.setOnClickListener(this);
	}

	private void initPickers() {
		countPicker = new NumberPicker(this);
		// Each range array is read as {min, max}, and it comes from an intent extra with no
		// fallback, so the caller must supply both arrays.
		countPicker.setMaxValue(countRange[1]);
		countPicker.setMinValue(countRange[0]);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values are
		// scrolled rather than typed.
		countPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		countPicker.setValue(defaultCount);
		
		numPicker = new NumberPicker(this);
		numPicker.setMaxValue(numRange[1]);
		numPicker.setMinValue(numRange[0]);
		numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numPicker.setValue(defaultNum);
		
		TextView countText = new TextView(this);
		TextView numText = new TextView(this);
		// Type 3 labels the pickers as clock time, type 4 as a duration, and any other type as a
		// count plus an amount; for example, type 0 with hasMeal true and index 5 gives 次 and 杯,
		// while index 6 gives 次 and 两.
		if (pickerType == 3) {
			countText.setText("时\t\t");
			numText.setText("分");
		} else if (pickerType ==4) {
			countText.setText("小时\t\t");
			numText.setText("分钟");
		} else {
			countText.setText("次\t\t");
			if (hasMeal && (index == 5 || index == 7)) {
				numText.setText("杯");
			} else {
				numText.setText("两");
			}
		}
		
		selectLayout.addView(countPicker);
		selectLayout.addView(countText);
		selectLayout.addView(numPicker);
		selectLayout.addView(numText);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
		case R.id.btn_ok: {
			Intent intent = new Intent();
			intent.putExtra("count", countPicker.getValue());
			intent.putExtra("num", numPicker.getValue());
			intent.putExtra("index", index);
			intent.putExtra("type", pickerType);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
			break;
		// Cancel still reports RESULT_OK but with count and num set to 0, so the caller gets a
		// zero entry rather than a dismissal.
		case R.id.cancel_Btn: {
			Intent intent = new Intent();
			intent.putExtra("count", 0);
			intent.putExtra("num", 0);
			intent.putExtra("index", index);
			intent.putExtra("type", pickerType);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
			break;
		case R.id.closeImg:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cl_monitor_input_dialog);
		defaultCount = getIntent().getIntExtra("defaultCount", 1);
		defaultNum = getIntent().getIntExtra("defaultNum", 1);
		countRange = getIntent().getIntArrayExtra("countMinMaxValue");
		numRange = getIntent().getIntArrayExtra("numMinMaxValue");
		index = getIntent().getIntExtra("index", 0);
		pickerType = getIntent().getIntExtra("type", 0);
		hasMeal = getIntent().getBooleanExtra("hasMeal", false);
		dialogType = getIntent().getIntExtra("dialogType", 0);
		
		initViews();
		initPickers();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; the default back handling in super still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
	}
	

}
