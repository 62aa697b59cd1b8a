/*
 * Lists one row per pregnancy week with the current week highlighted; subclasses replace the
 * title, label, rows and current index through the four protected getters. onCreate turns each raw
 * row into the numbered label plus its last pipe-separated field. It then checks the current row
 * and scrolls so one row is visible above it. Both analytics agents are told about resume and
 * pause.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 每周提醒: 所有孕周的说明，当前孕周选中并与前后两周一起显示
 */
public class PregnantToolsNotificationActivity extends Activity {

	private MyClickListener listener;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnant_tools_notification);
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		((TextView) findViewById(R.id.tools_title_tv)).setText(getTitleId());
		String[] rows = getRows();
		for (int i = 0; i < rows.length; i++) {
			String[] row = rows[i].split("\\|");
			// Only the last "|" field is kept, and a row without "|" is kept whole. The label gets
			// a 1-based number, so row 0 is formatted with 1.
			rows[i] = getString(getItemId(), i + 1) + "\n" + row[row.length - 1];
		}
		mListView = (ListView) findViewById(R.id.pregnant_tools_notification_list);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, rows));
		int current = getCurrentIndex();
		// The activated list item layout shows the checked row highlighted.
		mListView.setItemChecked(current, true);
		// Scrolling to the row before the current one leaves one earlier entry visible; for index
		// 0 it stays at 0.
		mListView.setSelection(Math.max(current - 1, 0));
	}

	protected int getTitleId() {
		return R.string.pregnant_notification_title;
	}

	protected int getItemId() {
		return R.string.pregnant_week_item;
	}

	protected String[] getRows() {
		return getResources().getStringArray(R.array.pregnant_week_info);
	}

	protected int getCurrentIndex() {
		return PregnantToolsFragment.getPregnantWeekIndex(PregnantToolsFragment.getPregnantDays());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			}
		}
	}
}
