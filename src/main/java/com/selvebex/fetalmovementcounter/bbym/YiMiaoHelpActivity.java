/*
 * Shows the first string of the ym_help_content array under a title bar whose back button closes
 * the screen, and reports the screen's resume and pause to both analytics libraries.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class YiMiaoHelpActivity extends Activity {
	private TitleView mTitleView;
	private TextView mHelpContent;
	/**
	 * Finishes without setting a result, since this screen changes no data.
	 */
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YiMiaoHelpActivity.this.finish();
		}
	};
	
	private String mYimiaoContents[];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbym_help);
		mTitleView = (TitleView)findViewById(R.id.yimiao_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_text_color), 
				getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.ym_help));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		
		mHelpContent = (TextView)findViewById(R.id.help_content);
		mYimiaoContents = getResources().getStringArray(R.array.ym_help_content);
		// Only the first array element is displayed; an empty array leaves the text view as laid
		// out.
		if (mYimiaoContents.length > 0) {
			mHelpContent.setText(mYimiaoContents[0]);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the pause calls so each analytics library records the time spent on this
		// screen.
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
