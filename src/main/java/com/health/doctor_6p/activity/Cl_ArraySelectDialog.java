/*
 * Dialog-style screen that shows a string array from the launching intent in a NumberPicker and
 * lets the user pick one entry. onCreate reads the array, a type code and the current selection,
 * then builds the views. OK returns the chosen index and the unchanged type code as the result.
 * The close icon and the back key return a cancelled result, and closing skips the exit animation.
 */
package com.health.doctor_6p.activity;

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

import com.health.doctor_6p.R;


import java.util.Arrays;
import com.ab.util.AbStrUtil;

public class Cl_ArraySelectDialog extends Activity implements View.OnClickListener {
    private String[] values;
    private LinearLayout container;
    /**
     * Caller-supplied code echoed back in the result so the caller can tell which selection this
     * was.
     */
    private int type = 0;
    private NumberPicker initPicker;
    private String currentValue = "";

    private void initView() {
        ImageView closeImg = (ImageView) findViewById(R.id.closeImg);
        Button okBtn = (Button) findViewById(R.id.okBtn);
        container = (LinearLayout) findViewById(R.id.selectLayout);
        okBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    private void setupPicker() {
        initPicker = new NumberPicker(this);
        // The picker works by index: its range 0 to length - 1 maps each position to values[i],
        // and getValue later returns that index.
        initPicker.setDisplayedValues(values);
        initPicker.setMaxValue(values.length - 1);
        initPicker.setMinValue(0);
        // Keeps the picker's inner text field from taking focus, so values are changed by
        // scrolling rather than typing.
        initPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!AbStrUtil.isEmpty(currentValue)) {
            int idx = Arrays.asList(values).indexOf(currentValue);
            // A value not found in the array leaves the picker at index 0.
            if (idx != -1)
                initPicker.setValue(idx);
        }
        container.addView(initPicker);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeImg:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.okBtn:
                Intent data = new Intent();
                data.putExtra("index", initPicker.getValue());
                data.putExtra("type", type);
                setResult(RESULT_OK, data);
                finish();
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
        values = getIntent().getStringArrayExtra("valueArr");
        type = getIntent().getIntExtra("type", 0);
        currentValue = getIntent().getStringExtra("currentSelValue");
        // initView must run first because setupPicker adds the picker to the container it finds.
        initView();
        setupPicker();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the result is set here; the superclass call then handles the back key as usual.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
