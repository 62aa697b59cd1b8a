/*
 * Base activity that closes itself when the finish broadcast arrives, and reports resume and pause
 * to two analytics agents. Subclasses opt in by calling initBroadcast.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 预产期设置页的基类: 收到 ACTION_FINISHE 广播时关闭自己, 这样编辑预产期后两个设置页一起退出.
 */
public class BaseSetUpActivity extends Activity {
	public static final String ACTION_FINISHE = "com.selvebex.fetalmovementcounter.setting.ACTION_FINISHE";
	private BroadcastReceiver mFinishReceiver;

	protected void initBroadcast() {
		mFinishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Any sender of this action finishes every live instance that has called initBroadcast.
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISHE));
	}

	@Override
	public void onDestroy() {
		// The null check covers subclasses that never called initBroadcast. Clearing the field
		// stops a second call from unregistering again.
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
			mFinishReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions follow the activity's resume and pause, after the platform call.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
