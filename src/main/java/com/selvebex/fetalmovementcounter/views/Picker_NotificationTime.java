/*
 * Picks a reminder as a number of days before a base date plus a 24-hour clock time.
 * setDefaultTime splits an existing reminder into those two parts relative to the inoculation
 * time, and getTime rebuilds a timestamp from them. Both wheels notify the one optional listener
 * without passing values, so hosts read the result through getTime.
 */
package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.util.Calendar;

/**
 * 提醒时间选择器: 接种日前几天(0-7)加上时刻, 带确定按钮(confirm_ib)
 */
public class Picker_NotificationTime extends LinearLayout implements
		NumberPicker.OnValueChangeListener, TimePicker.OnTimeChangedListener {
	public interface OnTimeChangeListener {
		void onTimeChange();
	}

	private TextView mTitle;
	private NumberPicker mDaysBefore;
	private TimePicker mTimePicker;
	private OnTimeChangeListener mListener;

	public Picker_NotificationTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.picker_notification_time, this);
		mTitle = (TextView) findViewById(R.id.picker_title);
		mDaysBefore = (NumberPicker) findViewById(R.id.picker_days_np);
		mDaysBefore.setMinValue(0);
		mDaysBefore.setMaxValue(7);
		mDaysBefore.setOnValueChangedListener(this);
		mTimePicker = (TimePicker) findViewById(R.id.picker_time_tp);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(this);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mListener = listener;
	}

	public void setDefaultTime(long inoculationTime, long notificationTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(notificationTime);
		// Takes the difference of the two midnights and rounds it to the nearest whole
		// dayTimeInMillis by adding half before dividing. A gap of 2 units with a small shift
		// either way still gives 2. The result is then clamped to the wheel's 0-7.
		long days = (startOfDay(inoculationTime) - startOfDay(notificationTime) + CommonUtil.dayTimeInMillis / 2)
				/ CommonUtil.dayTimeInMillis;
		OnTimeChangeListener listener = mListener;
		// The listener is detached while the wheels are set, so these programmatic updates do not
		// reach the host as user changes; it is restored afterwards.
		mListener = null;
		mDaysBefore.setValue((int) Math.max(0, Math.min(7, days)));
		mTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		mListener = listener;
	}

	/** 以接种时间为基准算出提醒时间 */
	public long getTime(long baseTime) {
		// Starts at midnight of baseTime, steps back the chosen number of days and applies hour
		// and minute, leaving seconds and milliseconds at zero. For example, 2 days and 08:30
		// against a base at 14:00 give 08:30 two days earlier.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startOfDay(baseTime));
		c.add(Calendar.DATE, -mDaysBefore.getValue());
		c.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
		c.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
		return c.getTimeInMillis();
	}

	/**
	 * Midnight of the day of time, in the default time zone.
	 */
	private static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (mListener != null) {
			mListener.onTimeChange();
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (mListener != null) {
			mListener.onTimeChange();
		}
	}
}
