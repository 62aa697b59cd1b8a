/*
 * Single-wheel height picker in whole centimetres. It reuses the shared number-picker layout with
 * its decimal part hidden and forwards each value change to one optional listener.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

/**
 * 身高选择器(整厘米), 从已保存的身高开始.
 */
public class Picker_Height extends LinearLayout {
	private NumberPicker mHeight;
	private OnHeightChangeListener mListener;

	public interface OnHeightChangeListener {
		void onHeightChange(Picker_Height picker, int newHeight);
	}

	public Picker_Height(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.picker_number, this, true);
		// picker_number holds a dot and a second wheel for tenths; hiding both leaves one
		// whole-number wheel.
		findViewById(R.id.picker_dot).setVisibility(View.GONE);
		findViewById(R.id.picker_number2).setVisibility(View.GONE);
		((TextView) findViewById(R.id.picker_unit)).setText("cm");
		mHeight = (NumberPicker) findViewById(R.id.picker_number1);
		mHeight.setMinValue(100);
		mHeight.setMaxValue(220);
		// A saved height of 0 or less counts as none, so 160 is shown; otherwise it is rounded, so
		// 165.5 becomes 166. The range is set first because NumberPicker clamps setValue into it,
		// so a saved 230 shows as 220.
		float height = UserConfig.getUserData().getHeightMama();
		mHeight.setValue(height > 0 ? Math.round(height) : 160);
		mHeight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mListener != null) {
					mListener.onHeightChange(Picker_Height.this, newVal);
				}
			}
		});
	}

	public void setOnHeightChangeListener(OnHeightChangeListener listener) {
		mListener = listener;
	}

	public int getUserHeight() {
		return mHeight.getValue();
	}
}
