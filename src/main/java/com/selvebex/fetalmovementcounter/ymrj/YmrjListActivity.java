/*
 * A CursorLoader queries the provider, and each result is copied into ymrjs, which the adapter
 * reads by index. A tap sends the entry at the tapped index to YmrjDetailActivity as "ymrjData"
 * with the edit action; "New" sends only the new action. Both use REQUEST_DETAIL, and
 * onActivityResult restarts the same loader when the detail screen reports a change.
 */
package com.selvebex.fetalmovementcounter.ymrj;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.YmrjData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The user's diary entries, newest first. "New" and a tap open YmrjDetailActivity, which returns
 * 15221 after a save, an update or a delete; the list then reloads.
 */
public class YmrjListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Sent with both detail launches. onActivityResult checks only the result code, not this
	 * value.
	 */
	private static final int REQUEST_DETAIL = 15220;

	private MyClickListener listener;
	private YmrjAdapter adapter;
	/**
	 * Starts empty so the adapter shows nothing before the first load. Each load replaces the
	 * whole list.
	 */
	private ArrayList<YmrjData> ymrjs = new ArrayList<YmrjData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymrj_list);
		initViews();
		// Loader id 0 is also the id that onActivityResult restarts.
		getLoaderManager().initLoader(0, null, this);
	}

	private void initViews() {
		listener = new MyClickListener();
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.assistants_yunmariji_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.ymrj_new));
		tools_right_tv.setOnClickListener(listener);

		ListView ymrj_list = (ListView) findViewById(R.id.ymrj_list);
		adapter = new YmrjAdapter();
		ymrj_list.setAdapter(adapter);
		ymrj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The action string tells the detail screen whether it is editing an entry or
				// creating one.
				Intent intent = new Intent("com.selvebex.fetalmovementcounter.YQRJ_ACTION_EDIT");
				intent.setClass(YmrjListActivity.this, YmrjDetailActivity.class);
				// The position indexes ymrjs directly, because the adapter reads the same list.
				intent.putExtra("ymrjData", ymrjs.get(position));
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.tools_right_tv:
				Intent intent = new Intent("com.selvebex.fetalmovementcounter.YQRJ_ACTION_NEW");
				intent.setClass(YmrjListActivity.this, YmrjDetailActivity.class);
				startActivityForResult(intent, REQUEST_DETAIL);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including backing out, leaves the list as it is.
		if (resultCode == 15221) {
			// restartLoader reruns the query; initLoader would reuse the existing result.
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only the current user's rows are selected, sorted by the time column, newest first.
		return new CursorLoader(getApplicationContext(), Provider.YmrjColumns.CONTENT_URI, null, Provider.YmrjColumns.UUID + " = ?",
				new String[] { String.valueOf(UserConfig.getUserData().getAddingId()) }, "time desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The rows are copied into a list and the adapter reads that copy, not the cursor.
		ymrjs = YmrjData.getDataListFromCursor(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	class YmrjAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ymrjs.size();
		}

		@Override
		public Object getItem(int position) {
			return ymrjs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The entry's own id serves as the row id.
			return ymrjs.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their texts are rebound.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			YmrjData ymrjData = ymrjs.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(CommonUtil.LongTime2YmrjTime(Long.valueOf(ymrjData.getTime())));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(ymrjData.getContent());
			return convertView;
		}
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
}
