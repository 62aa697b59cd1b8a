/*
 * Tools tab fragment: a header with pregnancy-week or baby-age info above a scrolling list of tool
 * rows. The list is padded by the header's full height, and a scroll listener shrinks the header
 * from its maximum toward its minimum as the list scrolls. onResume refreshes the header from
 * UserData, rebuilds the tool rows and shows the first-use guide; which guide step appears depends
 * on mSortOpened. The static date helpers here are also used by the notification list screens.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.Tools;

import java.util.ArrayList;

/**
 * Tools tab: the week header over a grid of the user's tools. The header shrinks as the grid
 * scrolls under it.
 */
public class PregnantToolsFragment extends Fragment {

	private MainMenuHeaderView mHeaderView;
	private LinearLayout mToolsLayout;
	private ScrollView mScrollView;
	/**
	 * Maximum = minimum height plus the info panel's maximum height; both are pixel sizes read in
	 * onCreateView.
	 */
	private int mHeaderMaxHeight;
	private int mHeaderMinHeight;
	/**
	 * Set when the guide listener gets a click on anything other than the info panel. It lives
	 * only in this fragment instance, so a new instance starts again at the sort guide.
	 */
	private boolean mSortOpened;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pregnant_tools_fragment, container, false);
		mHeaderView = (MainMenuHeaderView) view.findViewById(R.id.pregnant_tools_header);
		mToolsLayout = (LinearLayout) view.findViewById(R.id.pregnant_tools_grid);
		mScrollView = (ScrollView) view.findViewById(R.id.pregnant_tools_scroll);
		mHeaderMinHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height);
		mHeaderMaxHeight = mHeaderMinHeight + getResources().getDimensionPixelSize(R.dimen.main_menu_header_info_panel_height_max);
		// Padding equal to the full header height makes the first row start below the expanded
		// header.
		mToolsLayout.setPadding(0, mHeaderMaxHeight, 0, 0);
		mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// The header loses one pixel per scrolled pixel. For example, with max 300 and min
				// 120, scrollY 100 gives 200, and from scrollY 180 on it stays at 120.
				setHeaderHeight(Math.max(mHeaderMinHeight, mHeaderMaxHeight - mScrollView.getScrollY()));
			}
		});
		setHeaderHeight(mHeaderMaxHeight);
		mHeaderView.setOnGuideClickListener(new MyClickListener());
		return view;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		// Skipping an unchanged height avoids a relayout and an onHeaderExpend call on every
		// scroll event once the header stays at its minimum.
		if (params.height != height) {
			params.height = height;
			mHeaderView.setLayoutParams(params);
			mHeaderView.onHeaderExpend(height);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateHeader();
		updateTools();
		showGuide();
	}

	/**
	 * 新用户的引导: 先指向排序按钮, 从排序界面回来后指向头部, 点过头部后不再显示
	 */
	private void showGuide() {
		if (!UiConfig.isFirstToolGuide()) {
			return;
		}
		if (mSortOpened) {
			mHeaderView.showHeaderGuide();
		} else {
			mHeaderView.showSortGuide();
		}
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click on the info panel ends the guide for good by clearing the flag. Any other
			// click is taken as the sort step being done, so the next onResume points at the
			// header instead.
			if (v.getId() == R.id.mainmenu_info_panel) {
				UiConfig.setFirstToolGuide(false);
				mHeaderView.hideGuide();
			} else {
				mSortOpened = true;
			}
		}
	}

	private void updateHeader() {
		UserData data = UserConfig.getUserData();
		// Mode 1 is pregnancy: each pregnant_week_info row is split on a literal pipe into height,
		// weight and description. Other modes show baby-month text and clear height and weight by
		// passing null.
		if (data.getMode() == 1) {
			int days = getPregnantDays();
			String[] info = getResources().getStringArray(R.array.pregnant_week_info)[getPregnantWeekIndex(days)].split("\\|");
			mHeaderView.setTitle(CommonUtil.getDueDate(System.currentTimeMillis(), data.getDuedateString()));
			mHeaderView.setHeightString(info[0]);
			mHeaderView.setWeightString(info[1]);
			mHeaderView.setDescriptionString(info[2]);
			// Completed weeks; for example, 100 days gives week 14 for the circle and index 13 for
			// the text row.
			mHeaderView.setWeek(days / 7);
		} else {
			int months = getBabyMonths();
			String[] info = getResources().getStringArray(R.array.baby_month_info);
			mHeaderView.setTitle(getString(R.string.baby_age_title,
					CommonUtil.getAgeInYearMonthDayString(data.getBirthDayBabyString(), System.currentTimeMillis())));
			mHeaderView.setHeightString(null);
			mHeaderView.setWeightString(null);
			// Clamped so an age beyond the table uses its last row.
			mHeaderView.setDescriptionString(info[Math.min(months, info.length - 1)]);
			mHeaderView.setWeek(months);
		}
	}

	private void updateTools() {
		// Cleared first because onResume runs on every return, for example from the sort screen,
		// and would otherwise add duplicate rows.
		mToolsLayout.removeAllViews();
		ArrayList<Tools> tools = CommonUtil.getUserTools();
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDimensionPixelSize(R.dimen.main_menu_item_height);
		// Splits the tools into rows of ROW_ITEM_COUNT; with 4 per row and 10 tools, the rows hold
		// 4, 4 and 2. Each sublist is copied, so a row does not share the backing list.
		for (int i = 0; i < tools.size(); i += MainMenuMatrixRowLayout.ROW_ITEM_COUNT) {
			ArrayList<Tools> row = new ArrayList<Tools>(tools.subList(i,
					Math.min(i + MainMenuMatrixRowLayout.ROW_ITEM_COUNT, tools.size())));
			mToolsLayout.addView(new MainMenuMatrixRowLayout(getActivity(), width, height, row));
		}
	}

	/**
	 * 怀孕天数: 预产期前280天为第0天
	 */
	static int getPregnantDays() {
		// Start of pregnancy = due date minus CommonUtil.duedateTimeInMillis, which the doc
		// comment gives as 280 days.
		long start = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getDuedateString())
				- CommonUtil.duedateTimeInMillis;
		// Elapsed time divided by a day and rounded, so 100.4 days after the start gives day 100;
		// before the start the result is negative.
		return Math.round((float) (CommonUtil.getToadyLongTime() - start) / CommonUtil.dayTimeInMillis);
	}

	/**
	 * 孕周数据的行: 第 n 行是孕 n+1 周
	 */
	static int getPregnantWeekIndex(int days) {
		// days/7 clamped to 1..40, minus 1. So days 0 to 13 map to index 0, 140 days to index 19,
		// and 280 days or more to index 39.
		return Math.min(Math.max(days / 7, 1), 40) - 1;
	}

	/**
	 * 宝宝满几个月
	 */
	static int getBabyMonths() {
		Integer[] age = CommonUtil.getAgeInYearMonthDay(UserConfig.getUserData().getBirthDayBabyString(),
				System.currentTimeMillis());
		// Years × 12 + months, so 1 year 3 months gives 15; a negative total, such as a future
		// birthday, becomes 0.
		return Math.max(age[0] * 12 + age[1], 0);
	}
}
