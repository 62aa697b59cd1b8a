/*
 * Shows the user's next checkup date, lets the user set or move it through a date picker popup,
 * and opens eleven detail pages and the user's own list. A CursorLoader queries the records for
 * the current user id. onLoadFinished picks the earliest record between today and two weeks after
 * the due date, shows it, re-arms the alarm for it and remembers it in tempCjrlData. The picker's
 * confirm button either inserts a new record, when tempCjrlData is null, or moves the remembered
 * record, on a background thread; the handler then forces a reload. Reloads also run on every
 * resume and after cloud sync 10003 finishes.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.PopupWindowCompact;
import com.selvebex.fetalmovementcounter.views.StyledDatePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CjrlMainActivity extends BaseToolsActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/** 2周 的 毫秒时间 */
	public static long twoWeekTimeInMillis = 1209600000L;
	/** 280天 的 毫秒时间 */
	public static long duedateTimeInMillis = CommonUtil.duedateTimeInMillis;
	private TextView cjrl_mynextcj_tv;
	private PopupWindow dateWindow;
	private StyledDatePicker datePicker;
	private MyClickListener listener;
	private RelativeLayout cjrl_mynextcj_rl;
	/**
	 * Scratch result of the latest load. onLoadFinished clears it after use.
	 */
	private CjrlData cjrlData;

	private CursorLoader mCursorLoader;
	private LoaderManager mLoaderManager = null;
	private LinearLayout cjrl_main_ly;
	private AlertDialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_main);
		MobclickAgent.onEvent(this, "chanjianrili");
		initViews();
		initDialog();
		mLoaderManager = getLoaderManager();
		// Loader id 0 is the only loader. initLoader returns it, also when one was kept over a
		// rotation, and later code reloads it.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);

	}
	
	/**
	 * The dialog is built once and shown from onLoadFinished. It is not cancelable, so only its
	 * button closes it.
	 */
	private void initDialog() {
		mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.WhiteDialog)).create();
		mDialog.setCancelable(false);
		mDialog.setTitle("亲爱的");
		mDialog.setMessage("您有一个距离现在更近的产检日期，我们将显示最近的日期！");
		mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "好的",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		listener = new MyClickListener();
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix
				+ getString(R.string.assistants_chanjianrili_tv));
		
		initTitleButton(100005);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		
		cjrl_main_ly = (LinearLayout) findViewById(R.id.cjrl_main_ly);
		cjrl_mynextcj_tv = (TextView) findViewById(R.id.cjrl_mynextcj_tv);
		cjrl_mynextcj_rl = (RelativeLayout) findViewById(R.id.cjrl_mynextcj_rl);
		// Tapping the next-date row opens the date picker popup.
		cjrl_mynextcj_rl.setOnClickListener(listener);
		findViewById(R.id.cjrl_mycj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_1cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_2cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_3cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_4cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_5cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_6cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_7cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_8cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_9cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_10cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_11cj_tv).setOnClickListener(listener);
	
		isFirst(100005,cjrl_main_ly);
		initPop();
	}

	private void initPop() {
		View popView = View.inflate(this, R.layout.cjrl_pop, null);
		// The popup fills the screen and is shown over cjrl_main_ly at 0,0.
		dateWindow = new PopupWindowCompact(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dateWindow
				.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
		datePicker = (StyledDatePicker) popView.findViewById(R.id.date_picker);
		ImageButton confirmBtn = (ImageButton) datePicker
				.findViewById(R.id.confirm_ib);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			// timeL is kept as a field of the listener so that the background threads started
			// below can read it.
			private long timeL;

			@Override
			public void onClick(View v) {
				String time = datePicker.getTimeString();
				timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", time);
				// The upper bound is the due date plus two weeks, which is 14 × 86,400,000 =
				// 1,209,600,000 ms.
				long dueTimeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd",
						UserConfig.getUserData().getDuedateString())
						+ twoWeekTimeInMillis;
				// Dates from today up to, but not including, due date plus two weeks are accepted.
				// This is the same window getFirstCjrlData uses, so any saved date can become the
				// next shown date.
				if (CommonUtil.getToadyLongTime() <= timeL && timeL < dueTimeL) {

					// A null tempCjrlData means no next date is remembered, so a new record is
					// inserted. Otherwise the remembered record is moved to the new time.
					if (tempCjrlData == null) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								ContentResolver contentResolver = CjrlMainActivity.this.getContentResolver();
								// The provider call runs off the main thread. The result returns
								// through the handler, because views and the loader must be
								// touched on the main thread.
								long index = ProviderUtil.addCjrlData(contentResolver, new CjrlData(
										UserConfig.getUserData().getAddingId(), String
												.valueOf(timeL)));
								if (index == -1) {
									handler.sendEmptyMessage(10011);
								} else {
									handler.sendEmptyMessage(10012);
								}
							}
						}).start();

					} else {
						// The thread keeps the record it was started for, since a tap or a load on
						// the main thread may clear or replace tempCjrlData meanwhile.
						final CjrlData movedCjrlData = tempCjrlData;
						new Thread(new Runnable() {
							@Override
							public void run() {
								ContentResolver contentResolver =CjrlMainActivity.this.getContentResolver();
								movedCjrlData.setTime(String.valueOf(timeL));
								ContentValues contentValues = new ContentValues();
								contentValues.put("time", String
										.valueOf(timeL));
								// Only the time column is written, and the row is keyed by the
								// record's id.
								ProviderUtil.updateCjrlDataFalse(contentResolver, String
										.valueOf(movedCjrlData.getId()), contentValues);
								handler.sendEmptyMessage(10012);
							}
						}).start();

					}
					// The popup closes at once, before the thread finishes. The shown date changes
					// only when the reload triggered by 10012 completes.
					dateWindow.dismiss();
				} else {
					// Example: if the picked date is one day before today's value, it fails the
					// lower bound and is also below today plus one day, so it gets
					// cjrl_duedate_error_b. A date 20 days after the due date gets
					// cjrl_duedate_error.
					if (timeL < CommonUtil.getToadyLongTime() + CommonUtil.dayTimeInMillis) {
						ToastUtils.showMyToastCenter(getApplicationContext(),getString(R.string.cjrl_duedate_error_b));

					}else{
						ToastUtils.showMyToastCenter(getApplicationContext(),getString(R.string.cjrl_duedate_error));
					}

				}

			}
		});
		ImageButton cancelBtn = (ImageButton) datePicker
				.findViewById(R.id.cancel_ib);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateWindow.dismiss();
			}
		});
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The intent is built before the switch, but only the detail cases use it.
			Intent intent = new Intent(CjrlMainActivity.this,
					CjrlDetailActivity.class);
			switch (v.getId()) {
			case R.id.cjrl_mynextcj_rl:
				dateWindow.showAtLocation(cjrl_main_ly, Gravity.NO_GRAVITY, 0, 0);
				break;
			case R.id.cjrl_mycj_tv:
				// Clearing tempCjrlData before leaving means a confirm made before the next load
				// inserts a record instead of moving one. It also means that load shows no dialog.
				tempCjrlData = null;
				startActivity(new Intent(CjrlMainActivity.this,
						CjrlMyListActivity.class));
				break;
			case R.id.cjrl_1cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_1WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_2cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_2WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_3cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_3WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_4cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_4WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_5cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_5WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_6cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_6WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_7cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_7WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_8cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_8WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_9cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_9WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_10cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_10WEEK");
				startActivity(intent);
				break;
			case R.id.cjrl_11cj_tv:
				tempCjrlData = null;
				intent.setAction("com.selvebex.fetalmovementcounter.CJRL_ACTION_11WEEK");
				startActivity(intent);
				break;
			case R.id.tools_back_ib:
				// Back is routed through onBackPressed, so it behaves like the system back key.
				onBackPressed();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 10011 means the insert was refused, and 10012 means an insert or a move succeeded, so the list
	 * is reloaded to pick up the change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10011:
				ToastUtils.showMyToastCenter(CjrlMainActivity.this, "已有改日产检提醒,不可重复添加!");
				break;
			case 10012:
				// Stamping the local modify time makes isLocalDataLaterThanCloud report unsynced
				// changes.
				UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
				mCursorLoader.forceLoad();
				break;

			default:
				break;
			}
		}
	};
	private CjrlData tempCjrlData;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the rows whose uuid equals the current user's adding id. No sort order is set,
		// so getFirstCjrlData finds the earliest record itself.
		String where = "uuid = "
				+ String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.CjrlColumns.CONTENT_URI);
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The alarm is cancelled first, so when no date falls in the window, no alarm stays armed.
		CommonUtil.cancelAlarm(getApplicationContext());
		if (data.getCount() > 0) {
			ArrayList<CjrlData> cjrlDatas = CjrlData.getDataListFromCursor(data);
			if (cjrlDatas.size() > 0) {
				cjrlData = getFirstCjrlData(cjrlDatas);
			}
			if (cjrlData != null) {
				if (tempCjrlData != null) {
					// Times are millisecond strings. Example: the user moves the shown date from
					// day 10 to day 20 while another record sits at day 15. The reload then finds
					// day 15, which is less than 20, and the dialog explains that the nearer date
					// is shown.
					if (Long.valueOf(cjrlData.getTime()) < Long.valueOf(tempCjrlData.getTime())) {
						mDialog.show();
					}
				}
				cjrl_mynextcj_tv
						.setText(getString(R.string.cjrl_next_tv)
								+ CommonUtil.LongTime2StringTime(
										"yyyy-MM-dd",
										Long.valueOf(cjrlData.getTime())
												.longValue()));
				CommonUtil.cancelAlarm(getApplicationContext());
				CommonUtil.setAlarm(getApplicationContext(),Long.valueOf(cjrlData.getTime()));
				// The record shown becomes the target of the next confirm and the reference for
				// the next dialog comparison.
				tempCjrlData = cjrlData;
				// Cleared so that a later load whose records are all outside the window cannot
				// reuse this record.
				this.cjrlData = null;
			} else {
				// Records exist, but none falls between today and due date plus two weeks.
				cjrl_mynextcj_tv.setText(getString(R.string.cjrl_setcjrl_tv));
			}
		} else {
			cjrl_mynextcj_tv.setText(getString(R.string.cjrl_setcjrl_tv));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * 整理数据：筛选时间不早于今日、并且早于（预产期 + 2周）的数据，然后选择时间最早的一条；
	 * 
	 * 
	 * @param cjrlDatas
	 * @return
	 */
	private CjrlData getFirstCjrlData(ArrayList<CjrlData> cjrlDatas) {
		// The first in-window record seeds min, and later ones replace it only when strictly
		// earlier, so ties keep the first. Example: in-window times 5, 3, 9 give min 0, then 1,
		// and index 1 stays. If no record is in window, min stays -1 and null is returned.
		int min = -1;
		long longTime = -1;
		boolean isFirst = true;
		for (int i = 0; i < cjrlDatas.size(); i++) {
			CjrlData cjrlData = cjrlDatas.get(i);
			// 判断日期 用毫秒数比较
			long longTimeTemp = Long.valueOf(cjrlData
					.getTime());
			if (longTimeTemp >= CommonUtil.getToadyLongTime()
					&& longTimeTemp < (CommonUtil.StringTime2LongTime(
							"yyyy-MM-dd", UserConfig.getUserData()
									.getDuedateString()) + twoWeekTimeInMillis)) {
				if (isFirst) {
					min = i;
					longTime = longTimeTemp;
					isFirst = false;
				}
				if (longTimeTemp < longTime) {
					longTime = longTimeTemp;
					min = i;
				}
			}
		}
		return min < 0 ? null : cjrlDatas.get(min);
	}

	
	@Override
	protected void onDestroy() {
		// The popup and the dialog are dismissed before the activity is destroyed, so neither
		// outlives its window.
		if(dateWindow != null && dateWindow.isShowing()){
			dateWindow.dismiss();
		}
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload on every resume picks up changes made on the list or detail screens. The null
		// check covers the case where the loader was never created.
		if(mCursorLoader != null){
			mCursorLoader.forceLoad();
		}
		// When a sync service is bound and local data is newer than the last cloud sync, the base
		// class is told through onDataOutOfSync.
		if(isServiceBind() && isLocalDataLaterThanCloud()){
			onDataOutOfSync();
		}
	}
	
	@Override
	protected int getCloudSyncId() {
		return 10003;
	}
	
	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// Example: a last sync time of 0 means no sync has happened, so the result is true. A
		// local modify time of 200 against a sync time of 100 is also true.
		return UserConfig.getUserData().getLastCloudSyncTimeCjrl() == 0 || UserConfig.getUserData().getLastLocalModifyTimeCjrl() > UserConfig.getUserData().getLastCloudSyncTimeCjrl();
	}
	
	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);

		// Only a finished sync with this screen's id of 10003 reloads the list.
		if(mCursorLoader != null && cloudSyncId == 10003){
			mCursorLoader.forceLoad();
		}
	}
}
