/*
 * Shows one article from the sgtz_knowledge_contents string array, chosen by the "index" extra,
 * under a title taken from the "title" extra. The back button delegates to onBackPressed, and
 * resume and pause are forwarded to both analytics agents.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 身高体重知识的文章, intent 带 "title" 和 SgtzKnowledgeActivity.titles 中的 "index"
 */
public class SgtzKnowledgeDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgtz_knowledge_detail);
		TitleView mTitleView = (TitleView) findViewById(R.id.info_title);
		// Recolours the title bar and hides its divider, unlike the default title style.
		mTitleView.updateUI(getResources().getColor(R.color.main_menu_header_title_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getIntent().getStringExtra("title"));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String[] contents = getResources().getStringArray(R.array.sgtz_knowledge_contents);
		// The index defaults to 0 when the extra is absent; with 5 articles an index of 5 or -1
		// sets no text, leaving the layout's own content.
		int index = getIntent().getIntExtra("index", 0);
		if (index >= 0 && index < contents.length) {
			((TextView) findViewById(R.id.sgtz_knowledge_detail_tv)).setText(contents[index]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause calls so each agent can time the visit.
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
