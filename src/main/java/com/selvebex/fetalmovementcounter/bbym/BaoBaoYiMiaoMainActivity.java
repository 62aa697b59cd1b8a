/*
 * Shows the current user's vaccine records, loaded by a CursorLoader filtered on the adding id and
 * sorted by actual or suggested inoculation time, with a status color and label on each row.
 * Tapping a row opens the detail screen for a result, and tapping its check mark flips the status
 * in memory, redraws at once, then saves through AddOrUpdateYiMiaoTask and calls onDataOutOfSync.
 * The list reloads after a successful edit result and after cloud sync id 10011 finishes. When the
 * provider holds no rows, the necessary vaccines are shown right away and written to the provider
 * on a separate thread.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.BaseToolsActivity;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BaoBaoYiMiaoMainActivity extends BaseToolsActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Result codes the edit and detail screens return; onActivityResult acts only on
	 * RESULT_CODE_EDIT_DONE, so cancel or any other code leaves the list as it is.
	 */
	public static final int RESULT_CODE_EDIT_CANCEL = 0;
	
	public static final int RESULT_CODE_EDIT_DONE = 1;

	/**
	 * Shared by the add button and the row click, so both kinds of edit come back through the same
	 * reload path.
	 */
	private static final int RQUEST_CODE_EDIT_YIMIAO = 1;
	
	private RelativeLayout mContentView;

	private ListView mListView;

	private MyClickListener listener = new MyClickListener();
	
	private BbymAdapter mAdapter;

	private LoaderManager mLoaderManager = null;
	
	private CursorLoader mCursorLoader;
	
	/**
	 * The adapter reads this field on every call, so onLoadFinished may either refill it or swap
	 * in the loaded list, and the check listener changes its elements in place.
	 */
	private ArrayList<BbymData> mListDatas  = new ArrayList<BbymData>(); //当前列表显示的数据
	
	private SortByInoculationTime mListDataSort = new SortByInoculationTime();
	
	private View mHelpItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbym_main);
		
		initViews();
		
		// initLoader calls onCreateLoader on first use, which also assigns mCursorLoader; the cast
		// holds because that method always returns a CursorLoader.
		mLoaderManager = getLoaderManager();
		//刷新数据列表
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(BaoBaoYiMiaoMainActivity.this, "baobaoyimiao");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RQUEST_CODE_EDIT_YIMIAO){
			if(resultCode == RESULT_CODE_EDIT_DONE){
				// Reload from the provider first, then flag the change for cloud sync.
				mCursorLoader.forceLoad();
				//数据修改了，需要同步
				onDataOutOfSync();
			}
		}
	}

	private void initViews() {
		mContentView = (RelativeLayout)findViewById(R.id.bbym_mian_ly);
		//设置标题
		TextView tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix + getString(R.string.tools_baobaoyimiao));			
				
		//初始化云同步控件
		initTitleButton(100026);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		//添加疫苗按钮
		findViewById(R.id.bbym_add_bottom_ib).setOnClickListener(listener);
		
		//列表视图
		mListView = (ListView)findViewById(R.id.bbym_list);
		mAdapter = new BbymAdapter();
		mListView.setAdapter(mAdapter);
		
		mHelpItem = findViewById(R.id.bbym_help_item);
		mHelpItem.setOnClickListener(listener);
		// Deferred until the content view has been laid out, so isFirst gets a view with real
		// size; it uses the same id 100026 passed to initTitleButton.
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			//在orientation改变的时候也会回调，但是没有关系，不影响显示
			@Override
			public void onGlobalLayout() {
				//防止最终回调多次，只响应一次
				mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				isFirst(100026, mContentView);
			}
		});
	}

	
	/**
	 * Routes clicks by view id; the add button starts the extra vaccine list for a result, so a
	 * finished add also reloads the list.
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bbym_add_bottom_ib:{
				MobclickAgent.onEvent(BaoBaoYiMiaoMainActivity.this, "baobaoyimiao_add");
				Intent intent = new Intent(BaoBaoYiMiaoMainActivity.this, YiMiaoExtraListActivity.class);
				BaoBaoYiMiaoMainActivity.this.startActivityForResult(intent, RQUEST_CODE_EDIT_YIMIAO);
				break;
			}
			case R.id.bbym_help_item:{
				MobclickAgent.onEvent(BaoBaoYiMiaoMainActivity.this, "baobaoyimiao_knowledge");
				Intent helpIntent = new Intent(BaoBaoYiMiaoMainActivity.this, YiMiaoHelpActivity.class);
				startActivity(helpIntent);
				break;
			}
			case R.id.tools_back_ib:{
				onBackPressed();
				break;
			}
			default:
				break;
			}
			
		}
		
	}
	
	
	class BbymAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mListDatas.size();
		}

		@Override
		public BbymData getItem(int position) {
			return mListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mListDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaoBaoYiMiaoListItemHolder viewHolder = null;
			// Standard holder reuse: child views are looked up once per inflated row and read back
			// from the tag when Android hands in a recycled view.
			if(convertView == null){
				convertView = View.inflate(BaoBaoYiMiaoMainActivity.this, R.layout.bbym_list_item, null);
				viewHolder = new BaoBaoYiMiaoListItemHolder();
				viewHolder.yimiaoInfoLayout = convertView.findViewById(R.id.ym_info_ly);
				viewHolder.yimiaoCheckLayout = convertView.findViewById(R.id.ym_check_ly);
				viewHolder.yimiaoName = (TextView) convertView.findViewById(R.id.ym_name_tv);
				viewHolder.yimiaoTime = (TextView) convertView.findViewById(R.id.ym_time_tv);
				viewHolder.yimiaoCheck = (ImageView) convertView.findViewById(R.id.ym_check_status_iv);
				viewHolder.yimiaoStatus = (TextView) convertView.findViewById(R.id.ym_check_status_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (BaoBaoYiMiaoListItemHolder) convertView.getTag();
			}
			
			// Both panels are retagged on every bind because recycled rows still hold the previous
			// position's record, and the click listeners read the record from the tag.
			viewHolder.yimiaoInfoLayout.setTag(getItem(position));
			viewHolder.yimiaoInfoLayout.setOnClickListener(mOnItemClick);
			viewHolder.yimiaoCheckLayout.setTag(getItem(position));
			viewHolder.yimiaoCheckLayout.setOnClickListener(mOnCheckClick);
			if(mListDatas != null){
				BbymData listData = mListDatas.get(position);
				viewHolder.yimiaoName.setText(listData.getYimiaoName());
				long inoculationTime = listData.getInoculationTime();
				StringBuilder timeStringBuilder = new StringBuilder();
				// 0 means no inoculation time set; the row then shows suggested-time text that
				// YiMiaoUtils builds from the vaccine name.
				if(inoculationTime != 0){
					//已设置接种时间，显示该时间
					timeStringBuilder.append(CommonUtil.LongTime2StringTime("yyyy.MM.dd", inoculationTime));
				}else {
					//未设置接种时间，显示建议接种时间
					long suggestTimeAfterBirth = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(listData.getYimiaoName());
					long babyBirthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
					long suggestInoculationTime = suggestTimeAfterBirth + babyBirthday;
					timeStringBuilder.append(YiMiaoUtils.getSuggestInculationTimeString(BaoBaoYiMiaoMainActivity.this, listData.getYimiaoName()));
				}
				viewHolder.yimiaoTime.setText(timeStringBuilder.toString());
				viewHolder.yimiaoTime.setTextColor(getResources().getColor(R.color.ym_time_text_color));
				// Status 1 means not yet inoculated and any other value is drawn as inoculated;
				// among pending rows, out of date wins over necessary, which wins over extra.
				if(listData.getInoculationStatus() == 1){
					viewHolder.yimiaoCheck.setImageResource(R.drawable.bbym_check_tobe_inoculate);
					viewHolder.yimiaoName.setTextColor(getResources().getColor(R.color.ym_name_text_color_not_inoculated));
					int checkColor;
					if(YiMiaoUtils.isInoculationTimeOutOfDate(listData)){
						checkColor = getResources().getColor(R.color.ym_status_color_out_of_date);
						viewHolder.yimiaoStatus.setText(R.string.ym_status_out_of_date);
						viewHolder.yimiaoTime.setTextColor(checkColor);
					}else if(YiMiaoUtils.isYiMiaoNecessary(listData.getYimiaoName())){
						 checkColor = getResources().getColor(R.color.ym_status_color_not_inoculated_necessary);
						viewHolder.yimiaoStatus.setText(R.string.ym_status_not_inoculated_necessary);
					}else{
						checkColor = getResources().getColor(R.color.ym_status_color_not_inoculated_extra);
						viewHolder.yimiaoStatus.setText(R.string.ym_status_not_inoculated_extra);
					}
					viewHolder.yimiaoCheck.setColorFilter(checkColor, PorterDuff.Mode.SRC_IN);
					viewHolder.yimiaoStatus.setBackgroundColor(checkColor);
				}else{
					viewHolder.yimiaoCheck.setImageResource(R.drawable.bbym_check_inoculated);
					viewHolder.yimiaoName.setTextColor(getResources().getColor(R.color.ym_name_text_color_inoculated));
					int color = getResources().getColor(R.color.ym_status_color_inoculated);
					viewHolder.yimiaoCheck.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					viewHolder.yimiaoStatus.setBackgroundColor(color);
					viewHolder.yimiaoStatus.setText(R.string.ym_status_inoculated);
				}
				// Runs after the status styling and overrides its colors, tint and time text,
				// while the status label text set above stays.
				boolean isYimiaoObsoleted = YiMiaoUtils.isYimiaoObsoleted(listData.getYimiaoName(), mListDatas);
				if(isYimiaoObsoleted){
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
	
	/**
	 * Passes the record's fields as extras, with the obsolete flag worked out against the whole
	 * current list.
	 */
	private View.OnClickListener mOnItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object viewTag = v.getTag();
			if(viewTag instanceof BbymData){
				BbymData data = (BbymData)viewTag;
				Intent intent = new Intent(BaoBaoYiMiaoMainActivity.this, YiMiaoDetailActivity.class);
				intent.putExtra(YiMiaoDetailActivity.EXTRA_NAME, data.getYimiaoName());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_INOCULATION_TIME, data.getInoculationTime());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_NOTIFICATION_TIME, data.getNotificationTime());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_STATUS, data.getInoculationStatus());
				intent.putExtra(YiMiaoDetailActivity.EXTRA_IS_OBSOLETED, YiMiaoUtils.isYimiaoObsoleted(data.getYimiaoName(), mListDatas));
				BaoBaoYiMiaoMainActivity.this.startActivityForResult(intent, RQUEST_CODE_EDIT_YIMIAO);
			}
		}
	};
	
	private View.OnClickListener mOnCheckClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object viewTag = v.getTag();
			if(viewTag instanceof BbymData){
				BbymData data = (BbymData)viewTag;
				// Flips status: 2 becomes 1, and any other value, such as 1, becomes 2.
				if(data.getInoculationStatus() == 2){
					data.setInoculationStatus(1);
				}else{
					data.setInoculationStatus(2);
				}
				//不用等待数据库更新，直接更新ui
				mAdapter.notifyDataSetChanged();
				// The uuid is set on the shown record before cloning, so the copy handed to the
				// task carries the current adding id.
				data.setUuid(UserConfig.getUserData().getAddingId());
				BbymData updateData = data.clone();
				// The base onPostExecute stamps the modify time and reschedules the alarm; this
				// override then marks data out of sync.
				new AddOrUpdateYiMiaoTask(BaoBaoYiMiaoMainActivity.this, updateData){

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						onDataOutOfSync();
					}
				}.execute();
			}
		}
	};
	
	/**
	 * Records with time 0 are ranked by suggested offset plus baby birthday; example: birthday B
	 * and offset 60 days sort as B + 60 days against the other record's real time; the birthday is
	 * parsed again on each compare.
	 */
	private class SortByInoculationTime implements Comparator<BbymData> {

		@Override
		public int compare(BbymData data1, BbymData data2) {
			long inoculationTime1, inoculationTime2;
			inoculationTime1 = data1.getInoculationTime();
			if(inoculationTime1 == 0){
				//该疫苗的建议接种时间也未标记过，获得计算近似的建议接种时间
				inoculationTime1 = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(data1.getYimiaoName());
				long babyBirthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				inoculationTime1 += babyBirthday;
			}
			inoculationTime2 = data2.getInoculationTime();
			if(inoculationTime2 == 0){
				//该疫苗的建议接种时间也未标记过，获得计算近似的建议接种时间
				inoculationTime2 = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(data2.getYimiaoName());
				long babyBirthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				inoculationTime2 += babyBirthday;
			}
			
			// Explicit branches instead of subtracting, since the difference of two millisecond
			// longs cannot be narrowed to an int compare result.
			if(inoculationTime1 > inoculationTime2){
				return 1;
			}else if(inoculationTime1 < inoculationTime2){
				return -1;
			}else{
				return 0;
			}
		}
		
		
	}
	
	private class BaoBaoYiMiaoListItemHolder{
		
		private View yimiaoInfoLayout;  //疫苗的基本信息面板
		
		private View yimiaoCheckLayout;  //疫苗的选择选中面板
		
		private TextView yimiaoName; //疫苗的名称
		
		private TextView yimiaoTime;  //疫苗的建议时间
		
		private ImageView yimiaoCheck; //疫苗的选中标示
		
		private TextView yimiaoStatus; //疫苗当前的状态
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The adding id is concatenated into the selection text as "uuid = <id>", with no
		// selection arguments.
		String where="uuid = " + UserConfig.getUserData().getAddingId();
		// The loader is kept so onActivityResult and onCloudSyncFinished can force a reload.
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.BbymColumns.CONTENT_URI);
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Cleared first, so the default path below refills an empty list; the other path replaces
		// the list outright.
		mListDatas.clear();
		ArrayList<BbymData> dbDatas = BbymData.getDataListFromCursor(data);
		// A null or empty result shows the necessary vaccines with time 0 at once, while the same
		// set is written to the provider on a separate thread so the screen does not wait for the
		// writes.
		if(dbDatas == null || dbDatas.size() <= 0){
			//本地还没有数据的话，提前填充数据库
			CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
			for(BbymData  constantData : YiMiaoUtils.YIMIAO_NECESSARY){
				BbymData newData=constantData.clone();
				newData.setInoculationTime(0);
				newData.setUuid(UserConfig.getUserData().getAddingId());
				mListDatas.add(newData);
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
					for(BbymData  constantData : YiMiaoUtils.YIMIAO_NECESSARY){
						BbymData newData=constantData.clone();
						newData.setInoculationTime(0);
						newData.setUuid(UserConfig.getUserData().getAddingId());
						ProviderUtil.addOrUpdateBbymData(getContentResolver(), newData);
					}
				}
			}).start();
		}else{
			mListDatas = dbDatas;
		}
		// Sorted only when there is something to sort, but the adapter is always notified so that
		// an empty load also clears the screen.
		if(mListDatas.size() > 0){
			//按接种时间顺序进行排序
			Collections.sort(mListDatas, mListDataSort);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		//do nothing
	}

	@Override
	protected int getCloudSyncId() {
		// Must equal the id checked in onCloudSyncFinished, or a finished sync will not reload
		// this list.
		return 10011;
	}

	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// Local data counts as newer when no cloud sync has happened (time 0) or the last local
		// edit came after it; example: sync at 1000 and edit at 1500 gives true.
		return UserConfig.getUserData().getLastCloudSyncTimeBbym() == 0 ||
				UserConfig.getUserData().getLastLocalModifyTimeBbym() > UserConfig.getUserData().getLastCloudSyncTimeBbym();
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// Reloads only for this screen's sync id, and only once the loader exists.
		if(mCursorLoader != null && cloudSyncId == 10011){
			mCursorLoader.forceLoad();
		}
	}


	
}
