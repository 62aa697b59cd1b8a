/*
 * Two-wheel weight picker: whole kilograms 30-150 plus a tenths digit. The constructor shows the
 * saved weight, and getUserWeight and setUserWeight convert between the float and the two wheels.
 * Any wheel change reports both wheel values to one optional listener.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

/**
 * 体重选择器: 整公斤加十分位, 从已保存的妈妈体重开始.
 */
public class Picker_Weight extends LinearLayout {
	private TextView mTitle;
	private NumberPicker mWeightF;
	private NumberPicker mWeightB;
	private OnWeightChangeListener mListener;

	public interface OnWeightChangeListener {
		void onWeightChange(Picker_Weight picker, int newWeightF, float newWeightB);
	}

	public Picker_Weight(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.picker_number, this, true);
		((TextView) findViewById(R.id.picker_unit)).setText("kg");
		mTitle = (TextView) findViewById(R.id.picker_title);
		mWeightF = (NumberPicker) findViewById(R.id.picker_number1);
		mWeightB = (NumberPicker) findViewById(R.id.picker_number2);
		// Ranges are set before the first setUserWeight because NumberPicker clamps setValue into
		// its range; a saved 160 would show as 150.0.
		mWeightF.setMinValue(30);
		mWeightF.setMaxValue(150);
		mWeightB.setMinValue(0);
		mWeightB.setMaxValue(9);
		float weight = UserConfig.getUserData().getWeightMama();
		// A saved weight of 0 or less counts as none, so 50 kg is shown. The change listener is
		// attached only after this, so the initial value never reaches it.
		setUserWeight(weight > 0 ? weight : 50);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mListener != null) {
					// newWeightB is the tenths digit 0-9 as a float, not a fraction; the weight is
					// newWeightF + newWeightB / 10.
					mListener.onWeightChange(Picker_Weight.this, mWeightF.getValue(), mWeightB.getValue());
				}
			}
		};
		mWeightF.setOnValueChangedListener(listener);
		mWeightB.setOnValueChangedListener(listener);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMinWeight(int min) {
		mWeightF.setMinValue(min);
	}

	public void setMaxWeight(int max) {
		mWeightF.setMaxValue(max);
	}

	public void setDefaultWeight(int weight) {
		setUserWeight(weight);
	}

	public void setUserWeight(float weight) {
		// Rounds to whole tenths first; for example, 62.37 gives 624, split into 62 and 4.
		int tenths = Math.round(weight * 10);
		mWeightF.setValue(tenths / 10);
		mWeightB.setValue(tenths % 10);
	}

	public float getUserWeight() {
		return mWeightF.getValue() + mWeightB.getValue() / 10f;
	}

	public void setOnWeightChangeListener(OnWeightChangeListener listener) {
		mListener = listener;
	}
}
