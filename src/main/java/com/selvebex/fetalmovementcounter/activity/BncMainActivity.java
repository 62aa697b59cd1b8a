/*
 * Menu screen for the food guide: four category tiles open BncDetailListActivity with an action
 * string naming the category, and three condition entries open their own detail screens. It
 * extends BaseToolsActivity, passing tool id 100007 for the title buttons and the tutorial check,
 * and logs an analytics event each time it is created.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.umeng.analytics.MobclickAgent;

public class BncMainActivity extends BaseToolsActivity {

	private MyClickListener listener;
	private LinearLayout bnc_mian_ly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_main);
		
		// Logged on every onCreate, including debug builds, unlike the resume and pause calls in
		// the base class.
		MobclickAgent.onEvent(this, "bunengchi");
		
		initViews();
		
	}

	private void initViews() {
		listener = new MyClickListener();
		bnc_mian_ly = (LinearLayout) findViewById(R.id.bnc_mian_ly);
		TextView tools_title_tv= (TextView) findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(new StringBuilder(titlePreFix).append(getString(R.string.bnc_bnc_tv)).toString());
		
		// This class keeps the base getCloudSyncId of 10000, so the cloud button is hidden and
		// only the "more" button is wired.
		initTitleButton(100007);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		findViewById(R.id.bnc_shuiguo_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_yinliao_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_shucai_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_qita_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_tangniaobing_tv).setOnClickListener(listener);
		findViewById(R.id.bnc_gaoxueya_tv).setOnClickListener(listener);
		findViewById(R.id.bnc_pingxue_tv).setOnClickListener(listener);
		// Waits for the first layout pass so the anchor view is attached before isFirst may show a
		// popup over it. The listener removes itself so this runs once. With the default sync id,
		// isFirst posts nothing.
		bnc_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				bnc_mian_ly.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				isFirst(100007, bnc_mian_ly);
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One intent is built per click but used only by the four category cases, which differ
			// only in the action set on it.
			Intent intent = new Intent(BncMainActivity.this, BncDetailListActivity.class);
			switch (v.getId()) {
			case R.id.bnc_shuiguo_ly:
				intent.setAction("com.selvebex.fetalmovementcounter.BNC_ACTION_SHUIGUO");
				startActivity(intent);
				break;
			case R.id.bnc_yinliao_ly:
				intent.setAction("com.selvebex.fetalmovementcounter.BNC_ACTION_YINLIAO");
				startActivity(intent);
				break;
			case R.id.bnc_shucai_ly:
				intent.setAction("com.selvebex.fetalmovementcounter.BNC_ACTION_SHUCAI");
				startActivity(intent);
				break;
			case R.id.bnc_qita_ly:
				intent.setAction("com.selvebex.fetalmovementcounter.BNC_ACTION_QITA");
				startActivity(intent);
				break;
			case R.id.bnc_tangniaobing_tv:
				startActivity(new Intent(BncMainActivity.this, BncTNBDetailActivity.class));
				break;
			case R.id.bnc_gaoxueya_tv:
				startActivity(new Intent(BncMainActivity.this, BncGXYDetailActivity.class));
				break;
			case R.id.bnc_pingxue_tv:
				startActivity(new Intent(BncMainActivity.this, BncPXDetailActivity.class));
				break;
			case R.id.tools_back_ib:
				// Goes through the base onBackPressed, which also calls finish.
				BncMainActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
		
	}
}
