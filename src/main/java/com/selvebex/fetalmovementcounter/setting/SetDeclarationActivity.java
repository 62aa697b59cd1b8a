/*
 * Shows the disclaimer layout under a title bar whose back button finishes the activity. Resume
 * and pause are forwarded to both analytics agents.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 免责声明
 */
public class SetDeclarationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_declaration);
		TitleView titleView = (TitleView) findViewById(R.id.info_title);
		titleView.setTitle(getString(R.string.settings_declaration_tv));
		titleView.updateLeftButton(R.drawable.setting_back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause calls below so each agent can time the visit to this page.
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
