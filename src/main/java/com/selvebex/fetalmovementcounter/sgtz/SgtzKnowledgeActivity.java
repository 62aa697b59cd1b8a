/*
 * Lists a fixed set of growth-knowledge article titles and opens SgtzKnowledgeDetailActivity for
 * the one tapped. The static titles array is the single source both for the adapter's rows and for
 * the extras sent to the detail screen, which get the title text and its position as "index". The
 * title bar gets custom colours and a back button, and resume and pause report to two analytics
 * SDKs.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SgtzKnowledgeActivity extends Activity {
	/**
	 * The order here is the list order, so reordering entries changes the index each title sends
	 * to the detail screen.
	 */
	public static String[] titles = new String[] { "身高、体重、头围标准计算方法", "身高体重曲线图使用技巧", "父母要坚持做身高体重记录", "有助于宝宝长高的5大食品", "宝宝超重怎么办", "影响宝宝身高的因素", "常见疑问" };

	private ListView sgtz_main_list;
	private SgtzKnowledgeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgtz_konwledge);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		TCAgent.onResume(this);

		MobclickAgent.onEvent(this, "shengaotizhong_knowledge");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);

	}

	private void initView() {
		TitleView mTitleView = (TitleView) findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.main_menu_header_title_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.sgtz_konwledge_title_tv));

		// mOnTitleBackButtonClick is declared lower down, but as an instance field initialiser it
		// is already set when onCreate runs.
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);

		sgtz_main_list = (ListView) findViewById(R.id.sgtz_main_list);
		adapter = new SgtzKnowledgeAdapter();
		sgtz_main_list.setAdapter(adapter);

		sgtz_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SgtzKnowledgeActivity.this, SgtzKnowledgeDetailActivity.class);
				// The position indexes titles directly, which holds because the adapter's count is
				// titles.length.
				intent.putExtra("title", titles[position]);
				intent.putExtra("index", position);
				startActivity(intent);

			}
		});

	}

	class SgtzKnowledgeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			// The id comes from the title text's hash code rather than from the position.
			return titles[position].hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SgtzKnowledgeHolder holder = null;

			// View-holder reuse: a row is inflated and tagged with a new holder only when no
			// recycled view arrives, and recycled rows reuse the TextView found earlier.
			if (convertView == null) {
				convertView = View.inflate(SgtzKnowledgeActivity.this, R.layout.sgtz_konwledge_item, null);

				holder = new SgtzKnowledgeHolder();

				holder.sgtz_knowledge_item_tv = (TextView) convertView.findViewById(R.id.sgtz_knowledge_item_tv);

				convertView.setTag(holder);
			} else {
				holder = (SgtzKnowledgeHolder) convertView.getTag();
			}

			holder.sgtz_knowledge_item_tv.setText(titles[position]);

			return convertView;
		}

	}

	/**
	 * Caches the row's TextView so a recycled row skips another findViewById.
	 */
	class SgtzKnowledgeHolder {
		TextView sgtz_knowledge_item_tv;
	}

	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
