/*
 * Reuses the weekly list screen for baby months by swapping the title, item label and rows, and
 * highlighting the current month.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import com.selvebex.fetalmovementcounter.R;

/**
 * 成长提醒: 每个月龄的说明，当前月龄选中
 */
public class BabyGrowthNotificationActivity extends PregnantToolsNotificationActivity {

	@Override
	protected int getTitleId() {
		return R.string.baby_notification_title;
	}

	@Override
	protected int getItemId() {
		return R.string.baby_month_item;
	}

	@Override
	protected String[] getRows() {
		return getResources().getStringArray(R.array.baby_month_info);
	}

	@Override
	protected int getCurrentIndex() {
		// Clamped to the last row, so a child older than the table covers still highlights the
		// final entry.
		return Math.min(PregnantToolsFragment.getBabyMonths(), getRows().length - 1);
	}
}
