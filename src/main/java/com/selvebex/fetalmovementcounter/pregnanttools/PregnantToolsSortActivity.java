/*
 * Lets the user choose and order home-screen tools. Two lists back one adapter: chosen tools
 * first, in order, then the rest. Tapping a chosen row moves it to the front of the others;
 * tapping another row appends it to the chosen list, so the chosen order follows the order of
 * taps. The done button writes the chosen ids to UserData, UiConfig and the database, then
 * finishes.
 */
package com.selvebex.fetalmovementcounter.pregnanttools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页工具的选择和排序: 选中的工具按点选的先后排在前面，未选的排在后面。完成时保存到用户记录。
 */
public class PregnantToolsSortActivity extends Activity {

	private MyClickListener listener;
	private ArrayList<Tools> mChosenTools;
	/**
	 * Filled in ALL_TOOLS_ID order with every tool that hasTools reports as not held.
	 */
	private ArrayList<Tools> mOtherTools = new ArrayList<Tools>();
	private SortAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnant_tools_sort);
		// 列表从首页标题下方开始，上方仍能看到首页头部
		findViewById(R.id.pregnant_tools_sort_ly).setPadding(0, getIntent().getIntExtra("top_margin", 0), 0, 0);
		listener = new MyClickListener();
		findViewById(R.id.pregnant_tools_sort_done).setOnClickListener(listener);
		mChosenTools = CommonUtil.getUserTools();
		for (int id : CommonUtil.ALL_TOOLS_ID) {
			if (!CommonUtil.hasTools(id)) {
				mOtherTools.add(CommonUtil.getToolsByToolsId(id));
			}
		}
		ListView listView = (ListView) findViewById(R.id.pregnant_tools_sort_list);
		mAdapter = new SortAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the chosen count are chosen rows; the rest index mOtherTools
				// after subtracting that count. For example, with 3 chosen, a tap on position 5
				// takes other index 2 and appends it as chosen index 3.
				if (position < mChosenTools.size()) {
					mOtherTools.add(0, mChosenTools.remove(position));
				} else {
					mChosenTools.add(mOtherTools.remove(position - mChosenTools.size()));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void saveTools() {
		// Ids joined by commas with no trailing separator, for example "3,1,7"; an empty selection
		// stores an empty string.
		StringBuilder ids = new StringBuilder();
		for (Tools tool : mChosenTools) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(tool.getId());
		}
		UserConfig.getUserData().setToolsCollection(ids.toString());
		UiConfig.setTools(ids.toString());
		// The same id string goes to the in-memory UserData, UiConfig and then the database
		// through UserConfig.
		UserConfig.updateUserDataBase(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pregnant_tools_sort_done:
				saveTools();
				finish();
				break;
			}
		}
	}

	class SortAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mChosenTools.size() + mOtherTools.size();
		}

		@Override
		public Tools getItem(int position) {
			// Same split as the click handler, so display order and tap handling agree.
			return position < mChosenTools.size() ? mChosenTools.get(position) : mOtherTools.get(position - mChosenTools.size());
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are safe to reuse because all three child views are set on every bind.
			if (convertView == null) {
				convertView = View.inflate(PregnantToolsSortActivity.this, R.layout.pregnant_tools_sort_item, null);
			}
			Tools tool = getItem(position);
			((ImageView) convertView.findViewById(R.id.pregnant_tools_sort_item_iv)).setImageResource(tool.getResourse());
			((TextView) convertView.findViewById(R.id.pregnant_tools_sort_item_tv)).setText(tool.getDetail());
			((CheckBox) convertView.findViewById(R.id.pregnant_tools_sort_item_cb)).setChecked(position < mChosenTools.size());
			return convertView;
		}
	}
}
