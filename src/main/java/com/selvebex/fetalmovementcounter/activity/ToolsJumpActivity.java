/*
 * Picks the first screen at launch from the stored user data, then finishes itself so it never
 * stays on the back stack.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.setting.SetDuedateActivity;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

/**
 * 启动入口：还没有设置过预产期或宝宝生日时进入预产期设置，否则进入首页
 */
public class ToolsJumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserData data = UserConfig.getUserData();
		Intent intent;
		// TextUtils.isEmpty treats null and "" alike, and setup is chosen only when both dates are
		// missing; for example, a stored due date alone is enough for the main menu.
		if (TextUtils.isEmpty(data.getDuedateString()) && TextUtils.isEmpty(data.getBirthDayBabyString())) {
			intent = new Intent(this, SetDuedateActivity.class);
			// The action string marks this launch for the setup screen.
			intent.setAction("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE");
		} else {
			intent = new Intent(this, MainMenuActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
