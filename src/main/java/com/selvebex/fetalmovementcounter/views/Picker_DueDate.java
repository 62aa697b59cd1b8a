/*
 * setTimeString seeds the DatePicker and attaches the change callback in one init call, and
 * getTimeString reads the wheels back. The single listener slot is checked on every change, so it
 * can be set or cleared at any time.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择器: 标题, 确定按钮(confirm_ib)和年月日滚轮. 时间字符串为 yyyy-MM-dd, 回调中的月份从1开始.
 */
public class Picker_DueDate extends LinearLayout {
	private TextView mTitle;
	private DatePicker mDatePicker;
	private OnTimeChangeListener mListener;

	public interface OnTimeChangeListener {
		void onTimeChange(Picker_DueDate view, int year, int month, int day);
	}

	public Picker_DueDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.picker_date, this, true);
		mTitle = (TextView) findViewById(R.id.picker_title);
		mDatePicker = (DatePicker) findViewById(R.id.picker_date);
		// Seeds the wheels with today and registers the date-change callback; without this init
		// call no change would reach the listener.
		setTimeString(null);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 空值或无法解析时显示今天
	 */
	public void setTimeString(String time) {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(time)) {
			try {
				// A failed parse leaves the calendar at now, so the picker falls back to today.
				// SimpleDateFormat is lenient by default, so an out-of-range month such as 13
				// rolls over into the next year instead of failing.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is 0-based like DatePicker, so no shift is needed here; the shift to 1-12
		// happens only in the callback and in getTimeString.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (mListener != null) {
							mListener.onTimeChange(Picker_DueDate.this, year, monthOfYear + 1, dayOfMonth);
						}
					}
				});
	}

	public String getTimeString() {
		// The year is not zero-padded, while month and day are padded to two digits; for example,
		// month index 2 and day 5 end in -03-05.
		return String.format(Locale.CHINA, "%d-%02d-%02d", mDatePicker.getYear(),
				mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}
}
