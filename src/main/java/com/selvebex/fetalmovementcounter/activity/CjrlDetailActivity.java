/*
 * Shows one entry of the checkup calendar, chosen by the action string of the starting intent.
 * onCreate looks up six text views, then maps the action to a row of Constants.CJRL_WEEK_DEATIL
 * and writes that row into the views as three title/content pairs. The only interaction is the
 * back button, which closes the screen. onResume and onPause report to two analytics agents.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class CjrlDetailActivity extends Activity {
	private TextView tools_title_tv;
	private MyClickListener listener;
	private TextView cjrl_detail_top_title;
	private TextView cjrl_detail_top_context;
	private TextView cjrl_detail_center_title;
	private TextView cjrl_detail_center_context;
	private TextView cjrl_detail_bottom_title;
	private TextView cjrl_detail_bottom_context;
	// 保存一星期的产检日历数据
	private String[] resString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_weed_detail);
		// initViews must run before initIntent, because initIntent writes straight into the text
		// views that initViews looks up.
		initViews();
		initIntent();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		// The right-hand title button is hidden, so back is the only control in the title bar.
		findViewById(R.id.tools_right_tv).setVisibility(View.GONE);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.assistants_chanjianrili_tv));
		// 初始化布局控件
		cjrl_detail_top_title = (TextView) findViewById(R.id.cjrl_detail_top_title);
		cjrl_detail_top_context = (TextView) findViewById(R.id.cjrl_detail_top_context);
		cjrl_detail_center_title = (TextView) findViewById(R.id.cjrl_detail_center_title);
		cjrl_detail_center_context = (TextView) findViewById(R.id.cjrl_detail_center_context);
		cjrl_detail_bottom_title = (TextView) findViewById(R.id.cjrl_detail_bottom_title);
		cjrl_detail_bottom_context = (TextView) findViewById(R.id.cjrl_detail_bottom_context);

	}
	/**
	 * 赋值
	 * @param res
	 */
	private void setTextValues(String[] res){
		// The row is read as three title/content pairs: indexes 0 and 1 go to the top block, 2 and
		// 3 to the center block, 4 and 5 to the bottom block. A row therefore needs at least six
		// entries.
		cjrl_detail_top_title.setText(res[0]);
		cjrl_detail_top_context.setText(res[1]);
		cjrl_detail_center_title.setText(res[2]);
		cjrl_detail_center_context.setText(res[3]);
		cjrl_detail_bottom_title.setText(res[4]);
		cjrl_detail_bottom_context.setText(res[5]);
	}

	private void initIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			// Each action ending in _NWEEK selects row N-1. For example, CJRL_ACTION_3WEEK selects
			// CJRL_WEEK_DEATIL[2]. These strings must match the ones CjrlMainActivity sets on its
			// intents for buttons 1 to 11.
			if (action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_1WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[0];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_2WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[1];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_3WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[2];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_4WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[3];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_5WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[4];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_6WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[5];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_7WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[6];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_8WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[7];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_9WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[8];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_10WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[9];
			}else if(action.equals("com.selvebex.fetalmovementcounter.CJRL_ACTION_11WEEK")) {
				resString = Constants.CJRL_WEEK_DEATIL[10];
			}
		}
		setTextValues(resString);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics onResume is paired with the matching onPause below, so both calls must
		// stay in both methods.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				// Finishing only this activity returns the user to the screen that started it.
				CjrlDetailActivity.this.finish();
				break;
			default:
				break;
			}
		}

	}
}
