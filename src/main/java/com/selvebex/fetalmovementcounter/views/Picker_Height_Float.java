/*
 * Two-wheel height picker: whole centimetres plus a tenths digit. getUserHeight combines the
 * wheels into one float and setUserHeight splits it back. Any wheel change reports both current
 * wheel values to one optional listener.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;

/**
 * 身高选择器: 整厘米加十分位.
 */
public class Picker_Height_Float extends LinearLayout {
	private TextView mTitle;
	private NumberPicker mHeightF;
	private NumberPicker mHeightB;
	private OnHeightChangeListener mListener;

	public interface OnHeightChangeListener {
		void onHeightChange(Picker_Height_Float picker, int newHeightF, float newHeightB);
	}

	public Picker_Height_Float(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.picker_number, this, true);
		((TextView) findViewById(R.id.picker_unit)).setText("cm");
		mTitle = (TextView) findViewById(R.id.picker_title);
		mHeightF = (NumberPicker) findViewById(R.id.picker_number1);
		// Only the tenths wheel gets a range here. The whole-centimetre wheel has none until
		// setMinHeight and setMaxHeight are called, and NumberPicker clamps setValue into its
		// range, so call those before setting a height.
		mHeightB = (NumberPicker) findViewById(R.id.picker_number2);
		mHeightB.setMinValue(0);
		mHeightB.setMaxValue(9);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mListener != null) {
					// newHeightB is the tenths digit 0-9 passed as a float, not a fraction; the
					// height is newHeightF + newHeightB / 10.
					mListener.onHeightChange(Picker_Height_Float.this, mHeightF.getValue(), mHeightB.getValue());
				}
			}
		};
		mHeightF.setOnValueChangedListener(listener);
		mHeightB.setOnValueChangedListener(listener);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMinHeight(int min) {
		mHeightF.setMinValue(min);
	}

	public void setMaxHeight(int max) {
		mHeightF.setMaxValue(max);
	}

	public void setDefaultHeight(int height) {
		setUserHeight(height);
	}

	public void setUserHeight(float height) {
		// Rounds to whole tenths first so the two wheels agree; for example, 165.46 gives 1655,
		// split into 165 and 5.
		int tenths = Math.round(height * 10);
		mHeightF.setValue(tenths / 10);
		mHeightB.setValue(tenths % 10);
	}

	public float getUserHeight() {
		return mHeightF.getValue() + mHeightB.getValue() / 10f;
	}

	public void setOnHeightChangeListener(OnHeightChangeListener listener) {
		mListener = listener;
	}
}
