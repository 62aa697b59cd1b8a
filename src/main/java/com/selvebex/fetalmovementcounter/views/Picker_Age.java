/*
 * Reuses the Picker_DueDate wheel and string format; only the starting date and the listener's
 * picker type differ.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvebex.fetalmovementcounter.settings.UserConfig;

/**
 * 妈妈生日选择器, 从已保存的生日开始.
 */
public class Picker_Age extends Picker_DueDate {

	public interface OnTimeChangeListener {
		void onTimeChange(Picker_Age picker, int newYear, int newMonth, int newDay);
	}

	public Picker_Age(Context context, AttributeSet attrs) {
		super(context, attrs);
		String birthday = UserConfig.getUserData().getBirthDayMamaString();
		// The parent constructor has already shown today; this replaces it, falling back to
		// 1990-01-01 when no birthday is saved.
		setTimeString(TextUtils.isEmpty(birthday) ? "1990-01-01" : birthday);
	}

	public void setOnTimeChangeListener(final OnTimeChangeListener listener) {
		// Wraps the listener so callbacks carry this Picker_Age; each call replaces any previously
		// set listener.
		super.setOnTimeChangeListener(new Picker_DueDate.OnTimeChangeListener() {
			@Override
			public void onTimeChange(Picker_DueDate view, int year, int month, int day) {
				listener.onTimeChange(Picker_Age.this, year, month, day);
			}
		});
	}
}
