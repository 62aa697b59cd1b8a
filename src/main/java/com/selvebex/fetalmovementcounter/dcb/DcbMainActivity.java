/*
 * Shows a menu of entries for the current user: one opens DcbMyListActivity, the rest open
 * DcbDetailListActivity with a per-entry action string, and all are started for a result. A
 * CursorLoader queries Provider.DcbColumns for the user's rows, and a finished cloud sync with
 * this screen's id re-runs it. When a child screen returns RESULT_CODE_SYNC, onActivityResult
 * hands off to the base class's sync flow through onDataOutOfSync. The base class learns whether
 * local data is newer by comparing the two timestamps kept in UserConfig.
 */
package com.selvebex.fetalmovementcounter.dcb;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.BaseToolsActivity;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.umeng.analytics.MobclickAgent;

public class DcbMainActivity extends BaseToolsActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private MyClickListener listener;
	/**
	 * Result code a child screen sets to ask this screen to start syncing; DcbMyListActivity sets
	 * it on back press once the user has changed a row.
	 */
	public final static int RESULT_CODE_SYNC = 14221;
	/**
	 * Request code shared by every screen started from here; onActivityResult only looks at the
	 * result code, so this value does not tell the children apart.
	 */
	public final static int REQUESTCODE_CODE = 14220;

	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;
	private LinearLayout dcb_mian_ly;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcb_main);
		MobclickAgent.onEvent(this, "daichanbao");
		initViews();
		mLoaderManager = getLoaderManager();
		// initLoader with id 0 returns the loader built by onCreateLoader, or the existing one if
		// the LoaderManager already holds it; it is kept so onCloudSyncFinished can force a
		// reload.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The selection is plain string concatenation of the id read when the loader is created,
		// e.g. id 7 gives "uuid = 7"; a later change of that id is not picked up by this loader.
		String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.DcbColumns.CONTENT_URI);
		mCursorLoader.setSortOrder("type asc");
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		data.getCount();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A fresh intent is built on every click but only used by the category cases, where
			// the action string is the only field that differs between launches.
			Intent dcbIntent = new Intent(DcbMainActivity.this, DcbDetailListActivity.class);
			switch (v.getId()) {

			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.dcb_mylist_tv:
				startActivityForResult(new Intent(DcbMainActivity.this, DcbMyListActivity.class), REQUESTCODE_CODE);
				break;
			case R.id.dcb_zhuyuanqingdan_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_ZHUYUANQINGDAN");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_cfweishengyongpin_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_CFWEISHENGYONGPIN");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_cfhuli_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_CFHULI");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbriyong_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBRIYONG");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbxihu_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBXIHU");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbweiyang_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBWEIYANG");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbfushi_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBFUSHI");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbhufu_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBHUFU");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbchuangshangyongpin_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBCHUANGSHANGYONGPIN");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			case R.id.dcb_bbchuxing_tv:
				dcbIntent.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_BBCHUXING");
				startActivityForResult(dcbIntent, REQUESTCODE_CODE);
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {
		listener = new MyClickListener();

		dcb_mian_ly = (LinearLayout) findViewById(R.id.dcb_mian_ly);

		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix + getString(R.string.assistants_daichanbao_tv));

		// The same value is passed to isFirst once layout has finished.
		initTitleButton(100004);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		findViewById(R.id.dcb_mylist_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_zhuyuanqingdan_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_cfweishengyongpin_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_cfhuli_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbriyong_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbxihu_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbweiyang_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbfushi_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbhufu_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbchuangshangyongpin_tv).setOnClickListener(listener);
		findViewById(R.id.dcb_bbchuxing_tv).setOnClickListener(listener);

		// The listener removes itself on its first callback, so isFirst runs once and only after
		// dcb_mian_ly has been measured and laid out.
		dcb_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				dcb_mian_ly.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				isFirst(100004, dcb_mian_ly);
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_CODE_SYNC triggers the sync flow, whatever requestCode it
		// was started with.
		if (resultCode == RESULT_CODE_SYNC) {
			// 如果回传了该resultCode,则进入云同步的交互流程
			onDataOutOfSync();
		}
	}
	
	/**
	 * onCloudSyncFinished compares against this same literal, so the two values must change
	 * together.
	 */
	@Override
	protected int getCloudSyncId() {
		return 10009;
	}

	// 云同步判断当前本地数据是否更新
	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// True when no sync has ever been recorded (time 0) or the last local edit is later than
		// the last sync, e.g. sync at 1000 and edit at 1500 gives true, while an edit at 800 gives
		// false.
		return UserConfig.getUserData().getLastCloudSyncTimeDcb() == 0
				|| UserConfig.getUserData().getLastLocalModifyTimeDcb() > UserConfig.getUserData().getLastCloudSyncTimeDcb();
	}

	// 云同步完成时执行的代码
	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// Finished syncs with other ids are ignored.
		if (mCursorLoader != null && cloudSyncId == 10009) {
			// Re-runs the query so rows changed by the sync are read again.
			mCursorLoader.forceLoad();
		}
	}
}
