/*
 * Title plus DatePicker, with this view implementing the date-change callback itself. Dates are
 * set by fields or by yyyy-MM-dd strings, and year bounds become min and max dates. Months are
 * converted between the widget's 0-11 and 1-12 at each entry and exit point.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;

import java.util.Calendar;

/**
 * 带标题和确定按钮(confirm_ib)的日期选择器, 月份对外为 1-12
 */
public class Picker_NormalDate extends LinearLayout implements DatePicker.OnDateChangedListener {
	public interface OnTimeChangeListener {
		void onTimeChange(Picker_NormalDate picker, int year, int month, int day);
	}

	private TextView mTitle;
	private DatePicker mDatePicker;
	private OnTimeChangeListener mListener;

	public Picker_NormalDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.picker_date, this);
		mTitle = (TextView) findViewById(R.id.picker_title);
		mDatePicker = (DatePicker) findViewById(R.id.picker_date);
		// Re-initialises with the picker's own current date only to attach this view as the change
		// listener.
		mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), this);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMinYear(int year) {
		Calendar c = Calendar.getInstance();
		// Bounds span whole years: from midnight on the first of January to 23:59:59 on the last
		// day of December.
		c.set(year, Calendar.JANUARY, 1, 0, 0, 0);
		mDatePicker.setMinDate(c.getTimeInMillis());
	}

	public void setMaxYear(int year) {
		Calendar c = Calendar.getInstance();
		c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
		mDatePicker.setMaxDate(c.getTimeInMillis());
	}

	public void setDefaultTime(int year, int month, int day) {
		// month is 1-12, so 3 selects March; init also re-registers this view as the listener.
		mDatePicker.init(year, month - 1, day, this);
	}

	/** yyyy-MM-dd */
	public void setTimeString(String time) {
		// time must be three numeric parts separated by dashes, year first; the month part is
		// shifted down by one for the widget.
		String[] parts = time.split("-");
		mDatePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
				Integer.parseInt(parts[2]));
	}

	/** yyyy-MM-dd */
	public String getTimeString() {
		// Zero-pads every part; for example, month index 0 and day 7 end in -01-07.
		return String.format("%04d-%02d-%02d", mDatePicker.getYear(),
				mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (mListener != null) {
			mListener.onTimeChange(this, year, monthOfYear + 1, dayOfMonth);
		}
	}
}
