/*
 * Settings screen with a row that opens the declaration page and two controls bound to one flag
 * kept by UiConfig. The flag is copied from UiConfig when the views are built, and either control
 * overwrites that local copy. Nothing is saved while the screen is open. On destroy, if the copy
 * differs from UiConfig, a background thread stores it and posts the user's token with HttpUtils.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetupActivity extends Activity {

	private MyClickListener mClickListener;
	private View mDeclarationSetting;
	/**
	 * Local copy of the UiConfig flag; both controls write it, and onDestroy compares it with the
	 * stored value.
	 */
	private boolean noti_flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		initViews();
	}
	
	private void initViews()
	{
		mClickListener = new MyClickListener();
		noti_flag = UiConfig.getKankanTuisongFlag();
		 mDeclarationSetting = findViewById(R.id.settings_item_declaration);

		 mDeclarationSetting.setOnClickListener(mClickListener);
		 ToggleButton toggleButton=(ToggleButton)findViewById(R.id.toggleButton1);
		 toggleButton.setChecked(noti_flag);
		 toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e("sss", isChecked+"--toggleButton---");
				// The two controls do not update each other, so after one is toggled they can show
				// different states; the last one changed decides the saved value.
				noti_flag=isChecked;
			}
		});
		 
		 Switch switch_1=(Switch)findViewById(R.id.switch_1);
		 switch_1.setChecked(noti_flag);
		 switch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e("sss", isChecked+"--switch1---");
				noti_flag=isChecked;
			}
		});

		 refreshViews();
	}

	/**
	 * Called from both initViews and onResume, so the declaration row's icon, tint and label are
	 * applied again on each resume.
	 */
	private void refreshViews() {
		 int iconColor = getResources().getColor(R.color.theme_accent_color_green_light);

		 ImageView iconView = (ImageView) mDeclarationSetting.findViewById(R.id.settings_icon);
		 iconView.setImageResource(R.drawable.settings_item_declaration_iv);
		 // SRC_IN keeps the drawable's shape but replaces its colors with iconColor.
		 iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
		 ((TextView) mDeclarationSetting.findViewById(R.id.settings_name)).setText(R.string.settings_declaration_tv);
	}	
	
	
	
	
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();			
			// Only the declaration row uses this listener; any other id falls through and the
			// Intent is never started.
			switch (v.getId()) {
			
			case R.id.settings_item_declaration:
				intent.setClass(SetupActivity.this, SetDeclarationActivity.class);
				SetupActivity.this.startActivity(intent);
				break;
			}			
		}		
	}
	
	
	@Override
	public void onDestroy()
	{
		// Store a changed push setting and report it to the server in the background
		if(noti_flag!=UiConfig.getKankanTuisongFlag())
		{
			// The request runs off the main thread and may finish after super.onDestroy returns,
			// which is why it uses the application context rather than the activity.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The flag is stored before the request is sent.
					UiConfig.setKankanTuisongFlag(noti_flag);
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("oauth_token",UserConfig.getUserData().getAddingToken()));
					String url="https://api.fetal-counter.example/adcomment/deletePraise";
					HttpUtils.httpPost(url, params, getApplicationContext());
				}
			}).start();
		}
		super.onDestroy();
	}
	
	
	
	
	 /**
	     * 友盟自动统计
	     */
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			TCAgent.onPause(this);
		}
		@Override
		public void onResume() {
			super.onResume();
			refreshViews();
			MobclickAgent.onResume(this);
			TCAgent.onResume(this);
		}
	
}
