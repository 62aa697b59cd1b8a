/*
 * Lists the current user's stored rows grouped by type, with a header row before each run of one
 * type. Each row offers either a checkbox or a delete button, depending on an edit mode toggled
 * from the title bar. A CursorLoader reads the rows, and onLoadFinished flattens them into
 * dcbLists, the shared list that the adapter reads. Checkbox and delete taps write to the provider
 * on a new thread, stamp the local modify time and set hasChange. Back press turns hasChange into
 * DcbMainActivity.RESULT_CODE_SYNC. A delete or onStart forces a reload, which rebuilds dcbLists.
 */
package com.selvebex.fetalmovementcounter.dcb;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.DcbData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DcbMyListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * The two type values below are stored on each item through setListType and returned by
	 * getItemViewType, so they must stay in the range 0 to TYPE_COUNT - 1.
	 */
	private final static int TYPE_COUNT = 2;
	private final static int TYPE_TITLE = 0;
	private final static int TYPE_NORMAL = 1;
	private MyClickListener listener;
	private DcbMyListAdapter adapter;
	private ListView dcb_mylist;
	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;

	/**
	 * Created on the main thread with the activity, so runnables posted from write threads run
	 * there.
	 */
	private Handler mHandler = new Handler();
	private TextView tools_right_tv;
	/**
	 * When true, rows show the delete button instead of the checkbox; the title bar's right button
	 * flips it and rebinds rows.
	 */
	private boolean isEdit = false;

	private RelativeLayout dcb_empty_rl;
	private LinearLayout dcb_record_ly;

	/**
	 * Set on the main thread when a write thread is started, and read in onBackPressed.
	 */
	private boolean hasChange = false;

	/**
	 * Starts empty, so the adapter reports no rows until the first load finishes.
	 */
	private ArrayList<DcbData> dcbLists = new ArrayList<DcbData>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcb_mylist);
		initViews();
		mLoaderManager = getLoaderManager();
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.tools_right_tv:
				if (isEdit) {
					isEdit = false;
					tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
				} else {
					isEdit = true;
					tools_right_tv.setText(getString(R.string.cjrl_done));
				}
				// Rebinding visible rows makes getView swap the checkbox and delete button
				// according to the new isEdit.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.daichanbao_mydcb_tv));

		tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
		tools_right_tv.setOnClickListener(listener);

		dcb_empty_rl = (RelativeLayout) findViewById(R.id.dcb_empty_rl);
		dcb_record_ly = (LinearLayout) findViewById(R.id.dcb_record_ly);

		dcb_mylist = (ListView) findViewById(R.id.dcb_mylist);
		adapter = new DcbMyListAdapter();
		dcb_mylist.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// hasChange is set on tap, so the sync result code is returned even if the write thread
		// has not yet finished.
		if (hasChange) {
			setResult(DcbMainActivity.RESULT_CODE_SYNC);
		}
		super.onBackPressed();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Same query as DcbMainActivity: rows for the current id, sorted by type so that rows of
		// one type are adjacent.
		String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.DcbColumns.CONTENT_URI);
		mCursorLoader.setSortOrder("type asc");
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// On an empty cursor only the layouts are swapped; the adapter is not notified in that
		// branch.
		if (data.getCount() > 0) {
			dcb_empty_rl.setVisibility(View.GONE);
			dcb_record_ly.setVisibility(View.VISIBLE);
			ArrayList<DcbData> arrayList = DcbData.getDataListFromCursor(data);
			// A new list is assigned rather than the old one cleared, so row listeners holding
			// items from the previous list keep working on those objects.
			dcbLists = new ArrayList<DcbData>();

			if (arrayList.size() > 0) {
				// Grouping relies on the "type asc" order: a header is added only when the type
				// differs from the previous row. For example, types 1, 1, 2 give [header 1, row,
				// row, header 2, row]. The first header is added before the loop, so the first row
				// always matches tempType.
				int tempType = arrayList.get(0).getType();
				dcbLists.add(new DcbData(CommonUtil.getDcbTypeString(getApplicationContext(), arrayList.get(0).getType()), TYPE_TITLE));
				for (int i = 0; i < arrayList.size(); i++) {
					DcbData dcbData = arrayList.get(i);
					dcbData.setListType(TYPE_NORMAL);
					if (tempType == dcbData.getType()) {
						dcbLists.add(dcbData);
					} else {
						dcbLists.add(new DcbData(CommonUtil.getDcbTypeString(getApplicationContext(), dcbData.getType()), TYPE_TITLE));
						dcbLists.add(dcbData);
						tempType = dcbData.getType();
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			dcb_empty_rl.setVisibility(View.VISIBLE);
			dcb_record_ly.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private class DcbMyList_TITLE_ViewHolder {
		private TextView title_title_tv;
	}

	private class DcbMyList_CONTENT_ViewHolder {
		private ImageButton content_delete_ib;
		private CheckBox content_checkbox;
		private TextView content_name_tv;
		private TextView content_count_tv;
	}

	class DcbMyListAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return dcbLists.get(position).getListType();
		}

		@Override
		public int getCount() {
			return dcbLists.size();
		}

		@Override
		public Object getItem(int position) {
			return dcbLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return dcbLists.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DcbMyList_TITLE_ViewHolder title_ViewHolder = null;
			DcbMyList_CONTENT_ViewHolder content_ViewHolder = null;

			// getViewTypeCount and getItemViewType ensure a recycled convertView always has the
			// same layout type as the row, so the tag cast in the else branch matches.
			if (convertView == null) {
				switch (dcbLists.get(position).getListType()) {
				case TYPE_TITLE:
					convertView = View.inflate(DcbMyListActivity.this, R.layout.dcb_mylist_item_title, null);
					title_ViewHolder = new DcbMyList_TITLE_ViewHolder();
					title_ViewHolder.title_title_tv = (TextView) convertView.findViewById(R.id.dcb_title_listitem_tilele_tv);
					convertView.setTag(title_ViewHolder);
					break;
				case TYPE_NORMAL:
					convertView = View.inflate(DcbMyListActivity.this, R.layout.dcb_mylist_item_content, null);
					content_ViewHolder = new DcbMyList_CONTENT_ViewHolder();
					content_ViewHolder.content_name_tv = (TextView) convertView.findViewById(R.id.dcb_content_listitem_name_tv);
					content_ViewHolder.content_count_tv = (TextView) convertView.findViewById(R.id.dcb_content_listitem_count_tv);
					content_ViewHolder.content_checkbox = (CheckBox) convertView.findViewById(R.id.dcb_content_listitem_cb);
					content_ViewHolder.content_delete_ib = (ImageButton) convertView.findViewById(R.id.dcb_content_listitem_delete_ib);
					convertView.setTag(content_ViewHolder);
					break;
				default:
					break;
				}
			} else {
				switch (dcbLists.get(position).getListType()) {
				case TYPE_TITLE:
					title_ViewHolder = (DcbMyList_TITLE_ViewHolder) convertView.getTag();
					break;
				case TYPE_NORMAL:
					content_ViewHolder = (DcbMyList_CONTENT_ViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}

			if (dcbLists != null && dcbLists.size() > 0) {
				switch (dcbLists.get(position).getListType()) {
				case TYPE_TITLE:
					title_ViewHolder.title_title_tv.setText(dcbLists.get(position).getContent());
					break;
				case TYPE_NORMAL:
					content_ViewHolder.content_name_tv.setText(dcbLists.get(position).getContent());
					String count = dcbLists.get(position).getCount();
					// Shows only the text after the first colon, e.g. "x:3" shows "3"; with no
					// colon, indexOf returns -1 and the whole string is kept.
					count = count.substring(count.indexOf(":") + 1, count.length());
					content_ViewHolder.content_count_tv.setText(count);
					if (isEdit) {
						content_ViewHolder.content_delete_ib.setVisibility(View.VISIBLE);
						content_ViewHolder.content_checkbox.setVisibility(View.GONE);
					} else {
						content_ViewHolder.content_checkbox.setVisibility(View.VISIBLE);
						content_ViewHolder.content_delete_ib.setVisibility(View.GONE);
					}
					// The listeners keep the row's item, since a reload may replace dcbLists before a
					// tap or a write thread reads it. A recycled checkbox shows its new state before
					// the new listener is set, so showing it writes nothing.
					final DcbData dcbData = dcbLists.get(position);
					content_ViewHolder.content_checkbox.setOnCheckedChangeListener(null);
					if (dcbLists.get(position).isChecked()) {
						content_ViewHolder.content_checkbox.setChecked(true);
					} else {
						content_ViewHolder.content_checkbox.setChecked(false);
					}
					content_ViewHolder.content_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
							// Updating the in-memory item makes a later rebind of this row show
							// the new state without waiting for a reload.
							dcbData.setChecked(isChecked);
							hasChange = true;
							// Provider writes run off the main thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									ContentResolver contentResolver = getContentResolver();
									ProviderUtil.setDcbIschecked(contentResolver, String.valueOf(dcbData.getId()), isChecked);
									// The modify time is stamped after the write, which makes
									// DcbMainActivity's isLocalDataLaterThanCloud report local
									// data as newer.
									UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
								}
							}).start();
						}
					});
					content_ViewHolder.content_delete_ib.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hasChange = true;
							// The delete runs off the main thread, and the reload is posted back
							// through mHandler because forceLoad is called on the main thread
							// here; the reload rebuilds dcbLists without the deleted row.
							new Thread(new Runnable() {
								@Override
								public void run() {
									ContentResolver contentResolver = getContentResolver();
									ProviderUtil.deleteDcb(contentResolver, String.valueOf(dcbData.getId()));
									UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (mCursorLoader != null) {
												mCursorLoader.forceLoad();
											}
										}
									});
								}
							}).start();
						}
					});
					break;
				default:
					break;
				}
			}
			return convertView;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start this re-runs the loader that initLoader just created; when the user
		// returns from another screen, it re-queries so outside changes appear.
		if (mCursorLoader != null) {
			mCursorLoader.forceLoad();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume calls here pair with the pause calls in onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
