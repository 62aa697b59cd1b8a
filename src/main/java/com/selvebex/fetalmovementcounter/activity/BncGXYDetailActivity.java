/*
 * Shows a fixed detail layout under a title taken from a string resource, with a back button that
 * finishes the screen. Unlike the menu screen it extends Activity directly, so it repeats the
 * non-debug analytics calls in onResume and onPause itself.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.BuildConfig;
import com.selvebex.fetalmovementcounter.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BncGXYDetailActivity extends Activity {

	private TextView tools_title_tv;
	private MyClickListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_gxy_detail);
		initViews();
	}
	
	/**
	 * Runs after setContentView, which provides the back button and title views it looks up.
	 */
	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.bnc_gaoxueya_tv));
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (!BuildConfig.DEBUG) {
			MobclickAgent.onResume(this);
			TCAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!BuildConfig.DEBUG) {
			MobclickAgent.onPause(this);
			TCAgent.onPause(this);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Handles only the back button id; other clicks fall through the switch.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				BncGXYDetailActivity.this.finish();
				break;
			}
		}
		
	}
}
