/*
 * Lists the fixed catalogue YiMiaoUtils.YIMIAO_EXTRA merged with the rows the current user has
 * saved through the content provider, and lets the user add or remove each one. A CursorLoader
 * queries rows for the adding id, and onLoadFinished matches catalogue entries to saved rows by
 * name, sorts them and refreshes BbymAdapter. Tapping a row's check area runs an add or delete
 * AsyncTask over every entry sharing the first word of its name. Each task, and any detail-screen
 * result code of 1, forces a reload and sets the edited flag that decides the result returned on
 * exit.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YiMiaoExtraListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Used both as the request code for YiMiaoDetailActivity and as the result code this screen
	 * and the detail screen return when data changed; onActivityResult compares it against
	 * resultCode.
	 */
	private static final int RQUEST_CODE_EDIT_YIMIAO = 1;
	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;

	private TitleView mTitleView;
	private ListView mListView;
	private BbymAdapter mAdapter;
	/**
	 * Rows stored for the current adding id, refilled on each load; getYiMiaoAdded searches it to
	 * decide whether a catalogue entry counts as added.
	 */
	private ArrayList<BbymData> mAddedListDatas = new ArrayList<BbymData>();
	/**
	 * One entry per catalogue item, either the stored row or an unsaved clone, in the sorted order
	 * the adapter shows.
	 */
	private ArrayList<BbymData> mExtraListDatas = new ArrayList<BbymData>();
	private SortByInoculationTime mListDataSort = new SortByInoculationTime();
	
	/**
	 * Set once any add, delete or detail edit completes, so the caller learns through the result
	 * code that it should refresh.
	 */
	private boolean mIsYiMiaoEdit = false;
	@Override
	public void onBackPressed() {
		// Same result choice as the title back button, so both ways out report edits identically.
		if (mIsYiMiaoEdit) {
			setResult(RQUEST_CODE_EDIT_YIMIAO);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsYiMiaoEdit) {
				setResult(RQUEST_CODE_EDIT_YIMIAO);
			} else {
				setResult(RESULT_CANCELED);
			}
			YiMiaoExtraListActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbym_extra);
		initViews();
		mLoaderManager = getLoaderManager();
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode rather than requestCode, so any returning activity that answers with 1
		// triggers a fresh query.
		if (resultCode == RQUEST_CODE_EDIT_YIMIAO) {
			mCursorLoader.forceLoad();
			mIsYiMiaoEdit = true;
		}
	}

	private void initViews() {
		mTitleView = (TitleView)findViewById(R.id.yimiao_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_text_color), 
				getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.ym_title_extra));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		
		mListView = (ListView)findViewById(R.id.bbym_list);
		mAdapter = new BbymAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Matches by name ignoring case and returns the first hit, or null when the name has no stored
	 * row.
	 */
	private BbymData getYiMiaoAdded(String yiMiaoName) {
		for (BbymData item : mAddedListDatas) {
			if (item.getYimiaoName().equalsIgnoreCase(yiMiaoName)) {
				return item;
			}
		}
		return null;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Limits the provider query to rows whose uuid equals the current user's adding id; the id
		// is read when the loader is created.
		String select = "uuid = " 
				+ String.valueOf(UserConfig.getUserData().getAddingId());
		
		mCursorLoader = new CursorLoader(
                getApplicationContext());
		mCursorLoader.setUri(Provider.BbymColumns.CONTENT_URI);
		mCursorLoader.setSelection(select);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// When the cursor yields no rows, the list simply stays cleared, so every catalogue entry
		// shows as not added.
		mAddedListDatas.clear();
		ArrayList<BbymData> dbDatas = BbymData.getDataListFromCursor(data);
		if (dbDatas != null && dbDatas.size() > 0) {
			mAddedListDatas = dbDatas;
		}
		mExtraListDatas.clear();
		for (BbymData constantData : YiMiaoUtils.YIMIAO_EXTRA) {
			BbymData newData = getYiMiaoAdded(constantData.getYimiaoName());
			if (newData == null) {
				// Unsaved entries are clones, so setting the time and uuid never alters the shared
				// catalogue; time 0 marks "no inoculation date".
				newData = constantData.clone();
				newData.setInoculationTime(0);
				newData.setUuid(UserConfig.getUserData().getAddingId());
			}
			mExtraListDatas.add(newData);
		}
		if (mExtraListDatas.size() > 0) {
			// Orders by actual inoculation time, or by the suggested date for entries without one,
			// as computed in SortByInoculationTime.
			Collections.sort(mExtraListDatas, mListDataSort);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	class BbymAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mExtraListDatas.size();
		}

		@Override
		public BbymData getItem(int position) {
			return mExtraListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the item's hash code, so it depends on how BbymData defines hashCode.
			return mExtraListDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are inflated only when no recycled view exists; the holder stored in the
				// tag lets recycled rows skip the lookups.
				convertView = View.inflate(YiMiaoExtraListActivity.this,
						R.layout.bbym_list_item, null);
				BaoBaoYiMiaoListItemHolder viewHolder = new BaoBaoYiMiaoListItemHolder();
				viewHolder.yimiaoInfoLayout = convertView.findViewById(R.id.ym_info_ly);
				viewHolder.yimiaoCheckLayout = convertView.findViewById(R.id.ym_check_ly);
				viewHolder.yimiaoName = (TextView)convertView.findViewById(R.id.ym_name_tv);
				viewHolder.yimiaoTime = (TextView)convertView.findViewById(R.id.ym_time_tv);
				viewHolder.yimiaoCheck = (ImageView)convertView.findViewById(R.id.ym_check_status_iv);
				viewHolder.yimiaoStatus = (TextView)convertView.findViewById(R.id.ym_check_status_tv);
				convertView.setTag(viewHolder);
			}
			BaoBaoYiMiaoListItemHolder viewHolder = (BaoBaoYiMiaoListItemHolder)convertView.getTag();
			// Both click areas carry the row's BbymData in their tag, which the listeners read
			// back instead of a position.
			viewHolder.yimiaoInfoLayout.setTag(getItem(position));
			viewHolder.yimiaoInfoLayout.setOnClickListener(mOnItemClick);
			viewHolder.yimiaoCheckLayout.setTag(getItem(position));
			viewHolder.yimiaoCheckLayout.setOnClickListener(mOnCheckClick);
			
			if (mExtraListDatas != null) {
				//拿到数据并且显示
				final BbymData listData = mExtraListDatas.get(position);
				//显示疫苗名字
				viewHolder.yimiaoName.setText(listData.getYimiaoName());
				viewHolder.yimiaoName.setTextColor(getResources().getColor(R.color.ym_name_text_color_not_inoculated));
				
				//显示接种时间
				long inoculationTime = listData.getInoculationTime();
				StringBuilder timeStringBuilder = new StringBuilder();
				// The suggested-time text always comes first; a stored date is appended after
				// three spaces, e.g. suggestion then "   2020.03.15" when a time is set.
				timeStringBuilder.append(YiMiaoUtils.getSuggestInculationTimeString(YiMiaoExtraListActivity.this, 
						listData.getYimiaoName()));
				if (inoculationTime != 0) {
					String timeExtactString = CommonUtil.LongTime2StringTime("yyyy.MM.dd", inoculationTime);
					timeStringBuilder.append("   ")
								.append(timeExtactString);
				} 
				viewHolder.yimiaoTime.setText(timeStringBuilder.toString());
				viewHolder.yimiaoTime.setTextColor(getResources().getColor(R.color.ym_time_text_color));
				//状态颜色
				int statusColor = getResources().getColor(R.color.ym_status_color_not_inoculated_extra);
				viewHolder.yimiaoStatus.setBackgroundColor(statusColor);
				viewHolder.yimiaoCheck.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
				
				if (getYiMiaoAdded(listData.getYimiaoName()) != null) {
					//判断状态，未添加，添加
					viewHolder.yimiaoCheck.setImageResource(R.drawable.bbym_extra_added);
					viewHolder.yimiaoStatus.setText(R.string.ym_status_extra_added);
				} else {
					viewHolder.yimiaoCheck.setImageResource(R.drawable.bbym_extra_not_added);
					viewHolder.yimiaoStatus.setText(R.string.ym_status_extra_not_added);;
				}
				//如果过期，添加，未添加不变，颜色一致为灰色
				boolean isYimiaoObsoleted = YiMiaoUtils.isYimiaoObsoleted(listData.getYimiaoName(), mAddedListDatas);
				if (isYimiaoObsoleted) {
					int obsolateColor = getResources().getColor(R.color.ym_status_color_obsoleted);
					viewHolder.yimiaoName.setTextColor(obsolateColor);
					viewHolder.yimiaoTime.setTextColor(obsolateColor);
					viewHolder.yimiaoTime.setText(getResources().getText(R.string.ym_status_obsoleted));
					viewHolder.yimiaoStatus.setBackgroundColor(obsolateColor);
					viewHolder.yimiaoCheck.setColorFilter(obsolateColor, PorterDuff.Mode.SRC_IN);
					
				}
			}
			return convertView;
		}
	}
	
	private View.OnClickListener mOnItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof BbymData) {
				BbymData data = (BbymData)tag;
				//启动宝宝疫苗记录详细页面
				Intent intent = new Intent(YiMiaoExtraListActivity.this, YiMiaoDetailActivity.class);
				intent.putExtra(YiMiaoDetailActivity.EXTRA_NAME, data.getYimiaoName());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_INOCULATION_TIME, data.getInoculationTime());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_NOTIFICATION_TIME, data.getNotificationTime());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_STATUS, data.getInoculationStatus());
				if (getYiMiaoAdded(data.getYimiaoName()) != null) {
					// The obsolete flag is sent only for entries that have a stored row.
					intent.putExtra(YiMiaoDetailActivity.EXTRA_IS_OBSOLETED, YiMiaoUtils.isYimiaoObsoleted(data.getYimiaoName(), mAddedListDatas));
				}
				startActivityForResult(intent, RQUEST_CODE_EDIT_YIMIAO);
			}
		}
	};

	private View.OnClickListener mOnCheckClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Object tag = v.getTag();
			if (tag instanceof BbymData) {
				BbymData data = (BbymData)tag;
				// The first space-separated word is treated as the group key: every catalogue
				// entry whose name starts with it is toggled together, e.g. all dose entries of
				// one vaccine.
				final String[] dataName = data.getYimiaoName().split(" ");
				ArrayList<BbymData> datasToOperate = new ArrayList<BbymData>();
				if (dataName.length >= 1 && !TextUtils.isEmpty(dataName[0])) {
					for (BbymData extraData : mExtraListDatas) {
						if (extraData.getYimiaoName().startsWith(dataName[0])) {
							datasToOperate.add(extraData);
						}
					}
				}
				// The clicked entry's own stored state picks the action, and that action is
				// applied to the whole group.
				if (getYiMiaoAdded(data.getYimiaoName()) == null) {
					new AddExtraYimiaoAsyncTask(YiMiaoExtraListActivity.this, datasToOperate).execute();
				} else {
					new DeleteExtraYimiaoAsyncTask(YiMiaoExtraListActivity.this, datasToOperate).execute();
				}
			}
		}
	};
	
	private class BaoBaoYiMiaoListItemHolder {
		private View yimiaoInfoLayout;
		private View yimiaoCheckLayout;
		private TextView yimiaoName;
		private TextView yimiaoTime;
		private TextView yimiaoStatus;
		private ImageView yimiaoCheck;
	}
	
	private class DeleteExtraYimiaoAsyncTask extends AsyncTask<Void, Void, Void> {
		Context taskContext;
		ArrayList<BbymData> datasToBeDeleted;
		
		public DeleteExtraYimiaoAsyncTask(Context context, ArrayList<BbymData> datas) {
			// Keeps the application context, which outlives this activity, for background provider
			// calls.
			this.taskContext = context.getApplicationContext();
			datasToBeDeleted = datas;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Deletes one row per group entry on the worker thread; entries that were never stored
			// are passed too.
			for (BbymData dataToBeDeleted : datasToBeDeleted) {
				//删除数据库数据
				ProviderUtil.deleteBbymData(taskContext.getContentResolver(), dataToBeDeleted);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//重新安排疫苗提醒
			new SchaduleYiMiaoAlarmTask(taskContext).execute();
			//更新时间戳
			UserConfig.getUserData().setLastLocalModifyTimeBbym(System.currentTimeMillis());
			MobclickAgent.onEvent(YiMiaoExtraListActivity.this, "delete"+getYmName(datasToBeDeleted));
			//设置修改过标记
			mIsYiMiaoEdit = true;
			// The reload runs on the UI thread after the work finishes, so onLoadFinished sees the
			// deleted state.
			mCursorLoader.forceLoad();
		}
	}
	
	private class AddExtraYimiaoAsyncTask extends AsyncTask<Void, Void, Void> {
		Context taskContext;
		ArrayList<BbymData> datasToBeAdd;
		
		public AddExtraYimiaoAsyncTask(Context context, ArrayList<BbymData> datas) {
			this.taskContext = context.getApplicationContext();
			datasToBeAdd = datas;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for (BbymData dataToBeAdd : datasToBeAdd) {
				// 添加到数据库
				ProviderUtil.addOrUpdateBbymData(taskContext.getContentResolver(), dataToBeAdd);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//更新时间戳
			UserConfig.getUserData().setLastLocalModifyTimeBbym(System.currentTimeMillis());
			MobclickAgent.onEvent(YiMiaoExtraListActivity.this, "add"+getYmName(datasToBeAdd));
			// For names starting with this prefix, the obsolete-marking task runs first and the
			// reload waits for its completion, so the refreshed list shows the new obsolete
			// states; other names schedule alarms and reload at once.
			if (datasToBeAdd.get(0).getYimiaoName().startsWith("五联疫苗")) {
				new UpdateObsoleteYiMiaoTask(taskContext) {
					@Override
		    		protected void onPostExecute(Void result) {
		    			super.onPostExecute(result);
		    			//设置修改过标记
		    			mIsYiMiaoEdit = true;
		    			mCursorLoader.forceLoad();
		    		}
				}.execute();
				
			} else {
				new SchaduleYiMiaoAlarmTask(taskContext).execute();
				//设置修改过标记
				mIsYiMiaoEdit = true;
				mCursorLoader.forceLoad();
			}
		}
	}
	
	private class SortByInoculationTime implements Comparator<BbymData> {
		@Override
		public int compare(BbymData data1, BbymData data2) {
			long inoculationTime1 = data1.getInoculationTime();
			if (inoculationTime1 == 0) {
				// An entry with no date sorts by its suggested offset after birth plus the baby's
				// birthday parsed as yyyy-MM-dd, e.g. a suggestion of 60 days sorts as birthday +
				// 60 days.
				inoculationTime1 = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(data1.getYimiaoName());
				long babyBirthday = CommonUtil.StringTime2LongTime(
						"yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				inoculationTime1 += babyBirthday;
			}
			long inoculationTime2 = data2.getInoculationTime();
			if (inoculationTime2 == 0) {
				inoculationTime2 = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(data2.getYimiaoName());
				long babyBirthday = CommonUtil.StringTime2LongTime(
						"yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				inoculationTime2 += babyBirthday;
			}
			// Compares explicitly instead of subtracting, since the difference of two long times
			// cast to int could overflow and flip the sign.
			return inoculationTime1 > inoculationTime2 ? 1 : (inoculationTime1 < inoculationTime2 ? -1 : 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking for both libraries is started here and paired with the calls
		// in onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	
	public String getYmName(ArrayList<BbymData> datasToOperate) {
		// Keys off the first space-separated word of the first entry only, so a group maps to one
		// event suffix; an unlisted name yields an empty suffix.
		String ymname = datasToOperate.get(0).getYimiaoName().split(" ")[0];
		String name = "";
		switch (ymname) {
		case "水痘疫苗":
			name = "bbym_sd";
			break;
		case "Hib疫苗":
			name = "bbym_hib";
			break;
		case "轮状病毒疫苗":
			name = "bbym_lz";
			break;
		case "7价肺炎疫苗":
			name = "bbym_qj";
			break;
		case "23价肺炎疫苗":
			name = "bbym_es";
			break;
		case "流感疫苗":
			name = "bbym_lg";
			break;
		case "五联疫苗":
			name = "bbym_wl";
			break;
		default:
			break;
		}
		return name;
	}
}
