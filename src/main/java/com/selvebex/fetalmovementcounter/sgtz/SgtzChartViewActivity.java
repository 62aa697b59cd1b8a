/*
 * Shows a growth chart of height or weight for the rows whose uuid matches UserConfig's adding id,
 * loading them through a CursorLoader and passing them to SgtzChartView. onCreate sets up the
 * views and starts loader 0. onCreateLoader builds the query, onLoadFinished turns the cursor into
 * SgtzData and initialises the chart, and onResume forces a reload. The two toggle buttons switch
 * the title, the button images and the chart type, and store the type in mChartType so the next
 * load keeps it. The title-bar buttons open SgtzAddActivity or go back, and the lifecycle methods
 * report to two analytics SDKs.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 身高体重 chartview
 */
public class SgtzChartViewActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	private ImageView show_weight_bt, show_height_bt;
	/**
	 * Filled in initViews from the default display; its pixel width and density are passed to the
	 * chart on every load.
	 */
	private DisplayMetrics metrics;
	private SgtzChartView sgtz_kline_view;
	private MyClickListener listener;
	private TextView tools_title_tv;
	private String titlePreFix;
	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;
	/**
	 * Replaced, not appended to, on each finished load, so it holds only the rows of the latest
	 * query.
	 */
	private ArrayList<SgtzData> datas = new ArrayList<SgtzData>();
	/** The chart type the buttons last chose, kept when a reload initialises the chart again. */
	private int mChartType = SgtzChartView.SGTZ_TYPE_HEIGHT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgtz_chart);

		initViews();

		mLoaderManager = getLoaderManager();// 初始化Loader管理器
		// Loader id 0 is the only loader here. initLoader reuses an existing loader with that id,
		// so onCreateLoader runs only when none exists yet; mCursorLoader is taken from its result.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);// 该方法有开启Loader线程的功能

		MobclickAgent.onEvent(this, "shengaotizhong_height_chart");
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the sgtz_chart layout;
	 * it starts the screen in height mode, which matches the initial value of mChartType.
	 */
	private void initViews() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		listener = new MyClickListener();

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix + getString(R.string.sgtz_height_chartview));

		// 标题里面的返回和新增按钮
		findViewById(R.id.tools_newsgtz_ib).setOnClickListener(listener);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		sgtz_kline_view = (SgtzChartView) findViewById(R.id.sgtz_weight_kline_view);
		// 702612: 身高, 702611: 体重
		sgtz_kline_view.setType(SgtzChartView.SGTZ_TYPE_HEIGHT);

		show_weight_bt = (ImageView) findViewById(R.id.show_weight_bt);
		show_height_bt = (ImageView) findViewById(R.id.show_height_bt);

		// No reload starts here; the type is stored in mChartType so that the next onLoadFinished
		// passes the same type to init.
		show_weight_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更换对应的内容

				MobclickAgent.onEvent(SgtzChartViewActivity.this, "shengaotizhong_weight_chart");

				tools_title_tv.setText(titlePreFix + getString(R.string.sgtz_weight_chartview));
				mChartType = SgtzChartView.SGTZ_TYPE_WEIGHT;
				sgtz_kline_view.setType(SgtzChartView.SGTZ_TYPE_WEIGHT);
				show_weight_bt.setImageResource(R.drawable.sgtz_weight_click_iv);
				show_height_bt.setImageResource(R.drawable.sgtz_height_unclick_iv);
			}
		});

		// Mirrors the weight handler, switching the title, the stored type, the view type and both
		// button images back to height.
		show_height_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更换对应的内容
				MobclickAgent.onEvent(SgtzChartViewActivity.this, "shengaotizhong_height_chart");

				tools_title_tv.setText(titlePreFix + getString(R.string.sgtz_height_chartview));

				mChartType = SgtzChartView.SGTZ_TYPE_HEIGHT;
				sgtz_kline_view.setType(SgtzChartView.SGTZ_TYPE_HEIGHT);

				show_height_bt.setImageResource(R.drawable.sgtz_height_click_iv);
				show_weight_bt.setImageResource(R.drawable.sgtz_weight_unclick_iv);

			}
		});

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// The filter is fixed when the loader is created, so forceLoad reruns this same selection;
		// a change of the adding id takes effect only once a new loader is created.
		String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());

		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.SgtzColumns.CONTENT_URI);
		// "time desc" puts the newest rows first in the cursor handed to onLoadFinished.
		mCursorLoader.setSortOrder("time desc");
		mCursorLoader.setSelection(where);

		return mCursorLoader;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A fresh list on each load keeps rows from an earlier load from mixing with this one.
		datas = new ArrayList<SgtzData>(); 

		// Both branches pass the chosen type and the current list. An empty cursor still
		// initialises the chart, with an empty list, so the view never stays uninitialised.
		if (cursor.getCount() > 0) {

			datas = SgtzData.getDataListFromCursor(cursor);

			sgtz_kline_view.init(metrics.widthPixels, metrics.density, mChartType, datas);
		} else {
			sgtz_kline_view.init(metrics.widthPixels, metrics.density, mChartType, datas);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Shared by the title bar's add and back buttons and dispatches on view id; any other id is
	 * ignored.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_newsgtz_ib:
				MobclickAgent.onEvent(SgtzChartViewActivity.this, "shengaotizhong_add_fc");

				// Explicit intent to SgtzAddActivity that also carries the ACTION_NEW action
				// string.
				Intent intent = new Intent();
				intent.setClass(SgtzChartViewActivity.this, SgtzAddActivity.class);
				intent.setAction("com.selvebex.fetalmovementcounter.sgtz.ACTION_NEW");
				startActivity(intent);
				break;
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "shengaotizhong_chart");
		// Each onResume report to TCAgent and MobclickAgent is paired with an onPause report in
		// onPause.
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);

		// forceLoad requeries so rows added elsewhere show up when the screen returns.
		if (mCursorLoader != null) {
			mCursorLoader.forceLoad();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	/**
	 * 按X轴的月龄分组数据
	 * 
	 * @param datas
	 * @return 以X轴月龄为键的数据表
	 */
	private HashMap<Integer, ArrayList<SgtzData>> getSgtzDataX(ArrayList<SgtzData> datas) {
		// Every x_axis value gets an empty list first, so each axis point is present as a key even
		// when it has no data.
		HashMap<Integer, ArrayList<SgtzData>> sgtzDataXAxis = new HashMap<Integer, ArrayList<SgtzData>>();

		for (int i = 0; i < SgtzChartView.x_axis.length; i++) {
			sgtzDataXAxis.put(SgtzChartView.x_axis[i], new ArrayList<SgtzData>());
		}

		for (int i = 0; i < datas.size(); i++) {
			SgtzData data = datas.get(i);

			long time = datas.get(i).getTime();

			// Age at measurement time as years, months and days, counted from the baby's birthday
			// string; monthInInt flattens it, so 1 year 2 months gives 14.
			Integer[] ymd = CommonUtil.getAgeInYearMonthDay(UserConfig.getUserData().getBirthDayBabyString(), time);
			// 用months 去算出每个点的位置
			int monthInInt = ymd[0] * 12 + ymd[1];
			int dayInInt = ymd[2];
			for (int j = 0; j < SgtzChartView.x_axis.length; j++) {
				// A record goes to the first x_axis entry, in array order, that is above its month
				// age, or equal to it when the day part is zero. For example, 14 months 0 days
				// lands on an entry of 14, while 14 months 3 days passes over 14 to a later,
				// larger entry. A record that matches no entry is left out of the map.
				if (monthInInt < SgtzChartView.x_axis[j] || (monthInInt == SgtzChartView.x_axis[j] && dayInInt == 0)) {
					ArrayList<SgtzData> monthMomentData = sgtzDataXAxis.get(SgtzChartView.x_axis[j]);
					if (monthMomentData == null) {
						monthMomentData = new ArrayList<SgtzData>();
						monthMomentData.add(data);
						sgtzDataXAxis.put(SgtzChartView.x_axis[j], monthMomentData);
					} else
						monthMomentData.add(data);
					// The break keeps each record in a single bucket.
					break;
				}
			}
		}

		return sgtzDataXAxis;

	}
}
