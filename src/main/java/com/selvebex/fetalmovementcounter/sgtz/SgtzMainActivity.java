/*
 * Shows the growth records (height and weight) stored for the current user's addingId and lets the
 * user add, edit, chart or delete them. A CursorLoader queries the provider newest first, and
 * onLoadFinished turns the cursor into sgtzDatas, the list that SgtzAdapter renders. Each row gets
 * a comment from getComment, which checks the measurement against growth limits interpolated for
 * the child's age. A long press records deleteId and opens a confirm popup. Confirming deletes the
 * row on a worker thread, stamps the local modify time and posts message 0 to the handler, which
 * reloads the list and flags the data as out of sync with the cloud.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.BaseToolsActivity;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.PopupWindowCompact;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SgtzMainActivity extends BaseToolsActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private LoaderManager mLoaderManager = null;
	private View sgtz_view;
	private RelativeLayout sgtz_main_rl;
	private LinearLayout sgtz_empty_ly,sgtz_list_ly;
	private ListView sgtz_main_list;
	private SgtzAdapter adapter;
	private CursorLoader mCursorLoader;
	private ArrayList<SgtzData> sgtzDatas = new ArrayList<SgtzData>();
	private MyClickListener listener;
	private PopupWindow  confirmDialog;
	/**
	 * Id of the record chosen for deletion; -1 means none. It is set by a long press and reset to
	 * -1 by the worker thread once the delete finishes.
	 */
	private int deleteId = -1;
	
	/**
	 * Parallel to comments: the code at index i selects comments[i]. Each code is a height band
	 * T1–T5 followed by a weight band W1–W5, giving all 25 combinations in height-major order.
	 */
	private static final String[] commentsIndex = {
			 "T1W1" ,"T1W2" ,"T1W3" ,"T1W4" ,"T1W5"
			,"T2W1" ,"T2W2" ,"T2W3" ,"T2W4" ,"T2W5"
			,"T3W1" ,"T3W2" ,"T3W3" ,"T3W4" ,"T3W5"
			,"T4W1" ,"T4W2" ,"T4W3" ,"T4W4" ,"T4W5"
			,"T5W1" ,"T5W2" ,"T5W3" ,"T5W4" ,"T5W5"
			};
	private static final String[] comments = {
			 "宝宝身高体重均低于最低值，速找原因来改善。"
			,"宝宝身高低于最低值，体重偏低缺营养，速找原因来改善。"
			,"宝宝身高低于最低值，速找原因来改善，体重标准棒棒哒。"
			,"宝宝身高低于最低值，体重接近最高值，速找原因来改善。"
			,"宝宝身高低于最低值，体重超过最高值，速找原因来改善。"
			
			,"宝宝身高偏低，体重低于最低值，速找原因来改善。"
			,"宝宝身高体重均偏低，补充营养来提高。"
			,"宝宝身高偏低，体重标准，寻找原因来改善。"
			,"宝宝身高偏低，体重超重，注意合理搭配饮食。"
			,"宝宝身高偏低，体重超过最高值，速找原因来改善。"
			
			,"宝宝身高标准棒棒哒，体重低于最低值，速找原因来改善。"
			,"宝宝身高标准棒棒哒，体重偏低，注意营养。"
			,"宝宝身高体重均标准，发育状态棒棒哒。"
			,"宝宝身高标准棒棒哒，体重超重，注意控制饮食。"
			,"宝宝身高标准棒棒哒，体重超过最高值，速找原因来改善。"
			
			,"宝宝身高标准棒棒哒，体重低于最低值，速找原因来改善。"
			,"宝宝身高标准棒棒哒，体重偏低，注意营养。"
			,"宝宝身高体重均标准，发育状态棒棒哒。"
			,"宝宝身高标准棒棒哒，体重超重，注意控制饮食。"
			,"宝宝身高标准棒棒哒，体重超过最高值，速找原因来改善。"
			
			,"宝宝长得足够高，但体重低于最低值，速找原因来改善。"
			,"宝宝长得足够高，但体重偏低缺营养，速找原因来改善。"
			,"宝宝长得又高又壮。"
			,"宝宝长得足够高，但体重超重，注意控制饮食。"
			,"宝宝长得足够高，但体重超过最高值，注意控制饮食。"
			};
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread even though
	 * the delete thread sends the message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Re-queries the provider so the deleted row leaves the list, then reports that
				// local data now differs from the cloud.
				mCursorLoader.forceLoad();
				onDataOutOfSync();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgtz_main);
		initViews();
		initPop();
		mLoaderManager = getLoaderManager();
		// The first initLoader call invokes onCreateLoader, which also assigns mCursorLoader; the
		// cast holds because that method always returns a CursorLoader.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}
	
	private void initPop(){
		View deleteView = View.inflate(this, R.layout.confirm_dialog, null);
		// The confirm popup fills the screen in both directions.
		confirmDialog = new PopupWindowCompact(deleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		confirmDialog.setAnimationStyle(R.style.AddingTheme_Animation_ConfirmPopupWindow);
		View confirmDialogView = confirmDialog.getContentView();
		TextView confirmTitle = (TextView) confirmDialogView
				.findViewById(R.id.dialog_content_title);
		Button confirmPositiveButton = (Button) confirmDialogView
				.findViewById(R.id.btn_positive);
		Button confirmNagativeButton = (Button) confirmDialogView
				.findViewById(R.id.btn_nagative);
		confirmNagativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
			}
		});
		confirmPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before deleting so the popup closes at once while the delete runs in
				// the background.
				confirmDialog.dismiss();
				deleteSgtzData();
			}
		});
		confirmTitle.setText(R.string.confirm_delete);
	}
	
	private void deleteSgtzData() {
		// A negative id means no row was long-pressed, so there is nothing to delete.
		if (deleteId >= 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread, so the content-resolver delete does not block the
					// UI. The result reaches the UI only through handler message 0.
					ProviderUtil.deleteSgtzDataById(getContentResolver(),
							deleteId);
					deleteId = -1;
					// A modify time later than the last cloud sync time makes
					// isLocalDataLaterThanCloud return true.
					UserConfig.getUserData().setLastLocalModifyTimeSgtz(
							System.currentTimeMillis());
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}


	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.sgtz_chart_iv:
				intent.setClass(SgtzMainActivity.this, SgtzChartViewActivity.class);
				startActivity(intent);
				break;
			case R.id.sgtz_add_iv:
				MobclickAgent.onEvent(SgtzMainActivity.this, "shengaotizhong_add");
				intent.setClass(SgtzMainActivity.this, SgtzAddActivity.class);
				intent.setAction("com.selvebex.fetalmovementcounter.sgtz.ACTION_NEW");
				startActivity(intent);
				break;
			case R.id.sgtz_knowledge_iv:
				intent.setClass(SgtzMainActivity.this, SgtzKnowledgeActivity.class);
				startActivity(intent);
				break;
			// There is no break here, so control falls into default, which only breaks.
			case R.id.tools_back_ib:
				onBackPressed();
			default:
				break;
			}
		}

	}

	private void initViews() {
		listener = new MyClickListener();
		sgtz_main_rl = (RelativeLayout) findViewById(R.id.sgtz_main_rl);
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix
				+ getString(R.string.tools_shengaotizhong));
		initTitleButton(100025);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		sgtz_empty_ly = (LinearLayout) findViewById(R.id.sgtz_empty_ly);
		sgtz_list_ly = (LinearLayout) findViewById(R.id.sgtz_list_ly);
		sgtz_main_list = (ListView) findViewById(R.id.sgtz_main_list);
		sgtz_view = findViewById(R.id.sgtz_view);
		findViewById(R.id.sgtz_chart_iv).setOnClickListener(listener);
		findViewById(R.id.sgtz_add_iv).setOnClickListener(listener);
		findViewById(R.id.sgtz_knowledge_iv).setOnClickListener(listener);
		adapter = new SgtzAdapter();
		sgtz_main_list.setAdapter(adapter);
		sgtz_main_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes sgtzDatas directly, because the adapter serves rows from
				// that same list in the same order.
				deleteId = sgtzDatas.get(position).getId();
				confirmDialog.showAtLocation(sgtz_main_rl, Gravity.NO_GRAVITY, 0, 0);
				// Returning false reports the long click as not consumed.
				return false;
			}

		});
		// The listener removes itself on the first layout pass, so isFirst runs once, after
		// sgtz_main_rl has been laid out.
		sgtz_main_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				sgtz_main_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				isFirst(100025, sgtz_main_rl);
			}
		});
	}
	
	/**
	 * Returns "" for null data, for an age outside the table brackets, or when no band code
	 * matches. The table is chosen by gender, where 1 selects the boy values and anything else the
	 * girl values. Row columns 0 and 2 hold minimum and maximum height, and columns 3 and 5 hold
	 * minimum and maximum weight.
	 */
	private String getComment(SgtzData sgtzData){
		String comment  = "";
		if(sgtzData != null){
			float[][] sgtz = null;
			if(UserConfig.getUserData().getGenderBaby() == 1){
				sgtz = SgtzChartView.defaultValuesBoy;
			}else{
				sgtz = SgtzChartView.defaultValuesGirl;
			}
			if(sgtz != null){
				String birthdayString = UserConfig.getUserData().getBirthDayBabyString();
				long birthdayL = CommonUtil.StringTime2LongTime(
						"yyyy-MM-dd", birthdayString);
				String[] result = CommonUtil.getAgeInfo(sgtzData.getTime(), birthdayL);
				Integer[] ymd = CommonUtil.getAgeInYearMonthDay(birthdayString, sgtzData.getTime());
				int day = Integer.valueOf(result[2]);//天
				// Age in whole months, built from the years and months that getAgeInYearMonthDay
				// returns. For example, 1 year and 2 months gives 14.
				int monthCount = ymd[0]*12 + ymd[1];	// 月
				
				int index = -1;
				int indexPlus = -2;
				/* 计算年龄所处月份*/
				for (int i = 0; i < SgtzChartView.defaultValues_index.length; i++) {
					if(i == SgtzChartView.defaultValues_index.length -1){
						if(SgtzChartView.defaultValues_index[i] == monthCount){
							index = i;
							indexPlus = i;
							break;
						}else if(SgtzChartView.defaultValues_index[i]>monthCount){
							index = i-1;
							indexPlus = i;
							break;
						}
					}else{
						if((SgtzChartView.defaultValues_index[i] == monthCount)
								||
								(monthCount < SgtzChartView.defaultValues_index[i+1])
								){
							index = i;
							indexPlus = i+1;
							break;
						}
					}
				}
				
				// Both bracket rows must exist in the chosen table before any row is read.
				if(index <0 || index >= sgtz.length || indexPlus <0 || indexPlus >= sgtz.length){
					return "";
				}
				
				int plusDay = 0;
				// Days into the bracket. Up to 180 days of age, this is just the day part of the
				// age. Beyond that, 30 days are added for each whole month past the bracket start.
				// For example, with monthCount 14, bracket start 12 and day part 10, plusDay is 10
				// + 2*30 = 70.
				if(day <=180){
					plusDay = ymd[2];
				}else if(index >= 0 && index<sgtz.length){
					plusDay = ymd[2] + (monthCount - SgtzChartView.defaultValues_index[index]) * 30;
				}
				
				/* 计算最小值、最大值的累加值  最小值：sgtz[i][0] ; 最大值：sgtz[i][2]*/
				float min_h = sgtz[index][0];
				float max_h = sgtz[index][2];
				float min_w = sgtz[index][3];
				float max_w = sgtz[index][5];
				float min_h1 = sgtz[indexPlus][0];
				float max_h1 = sgtz[indexPlus][2];
				float min_w1 = sgtz[indexPlus][3];
				float max_w1 = sgtz[indexPlus][5];
				
				/* 增加的平均  最小值：sgtz[i][0] ; 最大值：sgtz[i][2]*/
				if(day<=180){
					min_h+=(min_h1-min_h)/30*plusDay;
					max_h+=(max_h1-max_h)/30*plusDay;
					min_w+=(min_w1-min_w)/30*plusDay;
					max_w+=(max_w1-max_w)/30*plusDay;
				}else if(180<day && day<=365){
					min_h+=(min_h1-min_h)/60*plusDay;
					max_h+=(max_h1-max_h)/60*plusDay;
					min_w+=(min_w1-min_w)/60*plusDay;
					max_w+=(max_w1-max_w)/60*plusDay;
				}else if(365<day && day<=730){
					min_h+=(min_h1-min_h)/90*plusDay;
					max_h+=(max_h1-max_h)/90*plusDay;
					min_w+=(min_w1-min_w)/90*plusDay;
					max_w+=(max_w1-max_w)/90*plusDay;
				}else if(704<day){
					min_h+=(min_h1-min_h)/180*plusDay;
					max_h+=(max_h1-max_h)/180*plusDay;
					min_w+=(min_w1-min_w)/180*plusDay;
					max_w+=(max_w1-max_w)/180*plusDay;
				}
				
				float weight = sgtzData.getWeight();
				float height = sgtzData.getHeight();
				String res = "";
				
				// Height bands: T1 is at or below the minimum, and T2 is within 5% above it. T4 is
				// within 5% below the maximum, and T5 is at or above the maximum. T3 is the range
				// between T2 and T4. For example, with min_h 72 and max_h 80, a height of 75 is at
				// or below 72*1.05 = 75.6, so it is T2.
				if(height <= min_h){
					res = "T1";
				}else if(height > min_h && height <= min_h*1.05f){
					res = "T2";
				}else if(height < max_h*0.95f && height> min_h*1.05f){
					res = "T3";
				}else if(height < max_h && height >= max_h*0.95f){
					res = "T4";
				}else if(height >= max_h){
					res = "T5";
				}
				// Weight uses the same five bands against min_w and max_w, and its code is
				// appended to the height code.
				if(weight <= min_w){
					res = res + "W1";
				}else if(weight > min_w && weight <= min_w*1.05f){
					res = res + "W2";
				}else if(weight < max_w*0.95f && weight> min_w*1.05f){
					res = res + "W3";
				}else if(weight < max_w && weight >= max_w*0.95f){
					res = res + "W4";
				}else if(weight >= max_w){
					res = res + "W5";
				}
				
				// A code missing either half matches no entry in commentsIndex, which leaves
				// comment as "".
				if(!TextUtils.isEmpty(res)){
					// 获取条件语文描述
					for (int i = 0; i < commentsIndex.length; i++) {
						if(res.equalsIgnoreCase(commentsIndex[i])){
							comment = comments[i];
							break;
						}
					}
				}else {
					return "";
				}
			}
		}
		
		return comment;
	}

	/**
	 * Renders sgtzDatas, which onLoadFinished replaces, so notifyDataSetChanged must follow each
	 * replacement.
	 */
	class SgtzAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sgtzDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return sgtzDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return sgtzDatas.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SgtzViewHolder viewHolder = null;
			// Recycles row views: a new row is inflated and its views are cached in a holder in
			// the tag, and a reused row reads the holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(SgtzMainActivity.this,
						R.layout.sgtz_main_listitem, null);

				viewHolder = new SgtzViewHolder();
				viewHolder.sgtz_listitem_date_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_date_tv);
				viewHolder.sgtz_listitem_height_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_height_tv);
				viewHolder.sgtz_listitem_incrementHeight_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_incrementheight_tv);
				viewHolder.sgtz_listitem_weight_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_weight_tv);
				viewHolder.sgtz_listitem_incrementWeight_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_incrementweight_tv);
				viewHolder.sgtz_listitem_comment_tv = (TextView) convertView
						.findViewById(R.id.sgtz_listitem_comment_tv);
				viewHolder.sgtz_listitem_edit_ly = (LinearLayout) convertView.findViewById(R.id.sgtz_listitem_edit_ly);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SgtzViewHolder) convertView.getTag();
			}

			if (sgtzDatas != null) {
				long time = sgtzDatas.get(position).getTime();
				String timeF = CommonUtil.LongTime2StringTime(
						"yyyy.MM.dd", time);
				String timeB = CommonUtil.getAgeInYearMonthDayString(
						UserConfig.getUserData().getBirthDayBabyString(), time);
				viewHolder.sgtz_listitem_date_tv.setText(timeF + "  宝宝"
						+ timeB);
				// Only the top row, which is the newest because of the time desc sort, shows its
				// change from the next older record, and only when an older record exists. Both
				// change views are set visible first because a recycled row may have hidden them.
				// A positive change is pink with a plus sign, a negative change is green, and zero
				// is hidden.
				if(position == 0 && sgtzDatas.size()>1){
					viewHolder.sgtz_listitem_incrementHeight_tv
					.setVisibility(View.VISIBLE);
				viewHolder.sgtz_listitem_incrementWeight_tv
							.setVisibility(View.VISIBLE);
					float incrementHeight = CommonUtil.floatSubtract(sgtzDatas.get(
							position).getHeight(), sgtzDatas.get(position+1).getHeight());
					if (incrementHeight > 0) {
						viewHolder.sgtz_listitem_incrementHeight_tv.setTextColor(Color.parseColor("#FF8696"));
						viewHolder.sgtz_listitem_incrementHeight_tv.setText("+"
								+ incrementHeight + "cm");
					} else if(incrementHeight < 0 ){
						viewHolder.sgtz_listitem_incrementHeight_tv.setTextColor(Color.parseColor("#3FC6AF"));
						viewHolder.sgtz_listitem_incrementHeight_tv
								.setText(incrementHeight + "cm");
					}else{
						viewHolder.sgtz_listitem_incrementHeight_tv.setVisibility(View.GONE);
					}
					
					float incrementWeight = CommonUtil.floatSubtract(sgtzDatas.get(
							position).getWeight(), sgtzDatas.get(position+1).getWeight());
					if (incrementWeight > 0) {
						viewHolder.sgtz_listitem_incrementWeight_tv.setTextColor(Color.parseColor("#FF8696"));
						viewHolder.sgtz_listitem_incrementWeight_tv.setText("+"
								+ incrementWeight + "kg");
					} else if(incrementWeight < 0 ){
						viewHolder.sgtz_listitem_incrementWeight_tv.setTextColor(Color.parseColor("#3FC6AF"));
						viewHolder.sgtz_listitem_incrementWeight_tv
								.setText(incrementWeight + "kg");
					}else{
						viewHolder.sgtz_listitem_incrementWeight_tv.setVisibility(View.GONE);
					}
				}else{
					viewHolder.sgtz_listitem_incrementHeight_tv
							.setVisibility(View.GONE);
					viewHolder.sgtz_listitem_incrementWeight_tv
							.setVisibility(View.GONE);
				}

				viewHolder.sgtz_listitem_height_tv.setText(sgtzDatas.get(
						position).getHeight()
						+ "cm");
				viewHolder.sgtz_listitem_weight_tv.setText(sgtzDatas.get(
						position).getWeight()
						+ "kg");
				viewHolder.sgtz_listitem_comment_tv
							.setText(getComment(sgtzDatas.get(position)));
				viewHolder.sgtz_listitem_edit_ly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SgtzMainActivity.this, SgtzAddActivity.class);
						intent.setAction("com.selvebex.fetalmovementcounter.sgtz.ACTION_EDIT");
						// Passes the record to the edit screen, so SgtzData must be a type that
						// putExtra accepts.
						intent.putExtra("data", sgtzDatas.get(position));
						startActivity(intent);
						
					}
				});
			}
			return convertView;
		}

	}

	private class SgtzViewHolder {
		private TextView sgtz_listitem_date_tv;
		private TextView sgtz_listitem_height_tv;
		private TextView sgtz_listitem_weight_tv;
		private TextView sgtz_listitem_incrementHeight_tv;
		private TextView sgtz_listitem_incrementWeight_tv;
		private TextView sgtz_listitem_comment_tv;
		LinearLayout sgtz_listitem_edit_ly;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Limits rows to the current user's addingId by building the value into the selection
		// string.
		String where = "uuid = "
				+ String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.SgtzColumns.CONTENT_URI);
		// Newest first, which puts the latest record at position 0, where the change display
		// depends on it.
		mCursorLoader.setSortOrder("time desc");
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// With no rows, the empty layout is shown and the list views are hidden.
		if (data.getCount() > 0) {
			sgtzDatas = new ArrayList<SgtzData>();
			sgtzDatas = SgtzData.getDataListFromCursor(data);
			sgtz_empty_ly.setVisibility(View.GONE);
			sgtz_main_list.setVisibility(View.VISIBLE);
			sgtz_view.setVisibility(View.VISIBLE);
			sgtz_list_ly.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			sgtz_empty_ly.setVisibility(View.VISIBLE);
			sgtz_main_list.setVisibility(View.GONE);
			sgtz_view.setVisibility(View.GONE);
			sgtz_list_ly.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "shengaotizhong");
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
		// Reloads on every resume, so records added or edited in SgtzAddActivity appear when
		// returning to this screen.
		if (mCursorLoader != null) {
			mCursorLoader.forceLoad();
		}
		
		if(isServiceBind() && isLocalDataLaterThanCloud()){
			onDataOutOfSync();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getCloudSyncId() {
		// This id is compared against in onCloudSyncFinished.
		return 10010;
	}

	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// True if this data has never synced (a stored sync time of 0) or if it was modified
		// locally after the last sync.
		return (UserConfig.getUserData().getLastCloudSyncTimeSgtz() == 0)
				|| (UserConfig.getUserData()
						.getLastLocalModifyTimeSgtz() > UserConfig.getUserData()
						.getLastCloudSyncTimeSgtz());
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// Reloads only when the finished sync is this screen's own id.
		if (mCursorLoader != null && cloudSyncId == 10010) {
			mCursorLoader.forceLoad();
		}
	}
}
