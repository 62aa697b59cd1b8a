/*
 * Shows the current user's saved checkup dates as a list with a delete button on each row. A
 * CursorLoader queries the checkup table for the user's addingId, sorted by time. onLoadFinished
 * copies the rows into cjrlDatas and refreshes the adapter. A delete removes one row by _id,
 * stamps the local modify time and forces the loader to run again. The adapter reads only
 * cjrlDatas, so the list shown always matches the last finished load.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的产检: 按时间列出用户设置过的产检日期, 每条可删除
 */
public class CjrlMyListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Replaced as a whole by each finished load; it starts empty so the adapter has nothing to
	 * draw before the first load.
	 */
	private ArrayList<CjrlData> cjrlDatas = new ArrayList<CjrlData>();
	private CjrlAdapter adapter;
	private CursorLoader mCursorLoader;
	private TextView cjrl_mylist_empty_tv;
	/**
	 * One listener serves both the back button and every row's delete button, told apart by view
	 * id.
	 */
	private MyClickListener listener = new MyClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_mylist);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		((TextView) findViewById(R.id.tools_title_tv)).setText(R.string.cjrl_mycj_tv);
		cjrl_mylist_empty_tv = (TextView) findViewById(R.id.cjrl_mylist_empty_tv);
		adapter = new CjrlAdapter();
		((ListView) findViewById(R.id.cjrl_mylist_lv)).setAdapter(adapter);
		// Loader id 0 is the only loader here; initLoader returns the loader built in
		// onCreateLoader, so this assignment and the one there hold the same object.
		mCursorLoader = (CursorLoader) getLoaderManager().initLoader(0, null, this);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.cjrl_mylist_delete_bt:
				// The tag is set in getView on every bind, so a recycled row carries the record it
				// currently shows.
				CjrlData data = (CjrlData) v.getTag();
				getContentResolver().delete(Provider.CjrlColumns.CONTENT_URI, Provider.CjrlColumns._ID + " = ?",
						new String[] { String.valueOf(data.getId()) });
				// Stamps the checkup table's local modify time, the counterpart of
				// lastCloudSyncTimeCjrl in UserData.
				UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
				// Reloads at once so the deleted row leaves the list without waiting for any
				// change notification.
				mCursorLoader.forceLoad();
				break;
			default:
				break;
			}
		}
	}

	class CjrlAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cjrlDatas.size();
		}

		@Override
		public CjrlData getItem(int position) {
			return cjrlDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return cjrlDatas.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the list has none to reuse; a reused row gets its text,
			// tag and listener rebound below.
			if (convertView == null) {
				convertView = View.inflate(CjrlMyListActivity.this, R.layout.cjrl_mylist_item, null);
			}
			// time is a millisecond count kept as a string; Long.valueOf parses it and throws
			// NumberFormatException on a null or non-numeric value.
			CjrlData data = getItem(position);
			((TextView) convertView.findViewById(R.id.cjrl_mylist_item_tv)).setText(CommonUtil
					.LongTime2StringTime("yyyy-MM-dd", Long.valueOf(data.getTime())));
			View delete = convertView.findViewById(R.id.cjrl_mylist_delete_bt);
			delete.setTag(data);
			delete.setOnClickListener(listener);
			return convertView;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The selection embeds the addingId directly, so only rows whose uuid equals the current
		// user's id are loaded, ordered by time ascending.
		mCursorLoader = new CursorLoader(getApplicationContext(), Provider.CjrlColumns.CONTENT_URI, null,
				"uuid = " + UserConfig.getUserData().getAddingId(), null, "time asc");
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The list holds copies of the row values, so nothing keeps the cursor past this call.
		cjrlDatas = CjrlData.getDataListFromCursor(data);
		// The empty-state text shows only when the query returned no rows.
		cjrl_mylist_empty_tv.setVisibility(cjrlDatas.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told of resume here and of pause in onPause, so their session
		// timing pairs with this screen.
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
