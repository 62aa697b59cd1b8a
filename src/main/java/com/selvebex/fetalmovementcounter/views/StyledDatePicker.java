/*
 * Inflates a date wheel with confirm and cancel buttons and starts it at today. Only the chosen
 * date is exposed, as a zero-padded yyyy-MM-dd string.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.selvebex.fetalmovementcounter.R;

import java.util.Calendar;

/**
 * 产检日期选择器: 日期滚轮加上确定(confirm_ib)和取消(cancel_ib)按钮
 */
public class StyledDatePicker extends LinearLayout {
	private DatePicker mDatePicker;

	public StyledDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.styled_date_picker, this);
		mDatePicker = (DatePicker) findViewById(R.id.picker_date);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is 0-based like the widget's month, so it passes through unchanged;
		// getTimeString adds one.
		mDatePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
	}

	/** yyyy-MM-dd */
	public String getTimeString() {
		return String.format("%04d-%02d-%02d", mDatePicker.getYear(),
				mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}
}
