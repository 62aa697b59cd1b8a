/*
 * Provides a screen to create or edit one height and weight record. The intent action picks new or
 * edit mode, and edit mode fills the screen from a parcelable SgtzData. Each of three text fields
 * opens its own picker in a bottom panel. The picker's change listener writes the formatted value
 * into the field, so the fields, not the pickers, hold the values that are saved. recordWH checks
 * those texts, builds a record tagged with the current user's id, writes it to the provider on a
 * background thread, and closes the screen on success.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.Picker_Height_Float;
import com.selvebex.fetalmovementcounter.views.Picker_NormalDate;
import com.selvebex.fetalmovementcounter.views.Picker_Weight;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 身高体重记录的编辑界面
 * 
 */
public class SgtzAddActivity extends Activity {

	public final static String ACTION_NEW = "com.selvebex.fetalmovementcounter.sgtz.ACTION_NEW";
	public final static String ACTION_EDIT = "com.selvebex.fetalmovementcounter.sgtz.ACTION_EDIT";
	private TitleView mTitleView;
	/**
	 * The value -1 means no record is being edited. A save in edit mode proceeds only when editId
	 * is 0 or more.
	 */
	private int editId = -1;
	private Picker_NormalDate date_picker;
	private Picker_Height_Float height_picker;
	private Picker_Weight weight_picker;
	private String action;

	private TextView setting_picker_time_tv;
	private TextView setting_picker_height_tv;
	private TextView setting_picker_weight_tv;
	/**
	 * The back button closes the screen without saving.
	 */
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private MyClickListener listener;
	private LinearLayout sgtz_bottom_ly;
	private SgtzData sgtzData;

	/**
	 * The title's right button triggers the save.
	 */
	private View.OnClickListener mOnTitleRightButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			recordWH();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgtz_picker);
		initViews();
		initIntent();
	}

	private void initViews() {
		listener = new MyClickListener();
		mTitleView = (TitleView) findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources()
				.getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.sgtz_new_title_tv));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		mTitleView.updateRightButton(getString(R.string.daichanbao_dcbdone_tv), "#00E3C6",
				mOnTitleRightButtonClick);

		setting_picker_time_tv = (TextView) findViewById(R.id.setting_picker_time_tv);
		setting_picker_time_tv.setOnClickListener(listener);

		setting_picker_height_tv = (TextView) findViewById(R.id.setting_picker_height_tv);
		setting_picker_height_tv.setOnClickListener(listener);

		setting_picker_weight_tv = (TextView) findViewById(R.id.setting_picker_weight_tv);
		setting_picker_weight_tv.setOnClickListener(listener);

		sgtz_bottom_ly = (LinearLayout) findViewById(R.id.sgtz_bottom_ly);

		// picker
		date_picker = (Picker_NormalDate) findViewById(R.id.setting_age_picker);
		date_picker.setTitle(getString(R.string.sgtz_date_hint));
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to give the picker a month from 1 to 12.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DATE);
		// Dates can be picked from five years before the current year to two years after it.
		date_picker.setMinYear(year - 5);
		date_picker.setMaxYear(year + 2);
		date_picker.setDefaultTime(year, month, day);
		date_picker
				.setOnTimeChangeListener(new Picker_NormalDate.OnTimeChangeListener() {
					@Override
					public void onTimeChange(Picker_NormalDate picker,
							int year, int month, int day) {
						// Zero-padded and dotted, so month 3 and day 7 end in ".03.07". This
						// matches the "yyyy.MM.dd" parse in recordWH.
						setting_picker_time_tv.setText(year
								+ "."
								+ String.format("%02d", month)
								+ "."
								+ String.format("%02d", day));
					}
				});

		height_picker = (Picker_Height_Float) findViewById(R.id.setting_height_picker);
		height_picker.setTitle(getString(R.string.sgtz_height_hint));
		// Height ranges from 30 to 110 and starts at 50.
		height_picker.setMinHeight(30);
		height_picker.setMaxHeight(110);
		height_picker.setDefaultHeight(50);
		height_picker
				.setOnHeightChangeListener(new Picker_Height_Float.OnHeightChangeListener() {

					@Override
					public void onHeightChange(Picker_Height_Float picker,
							int heightF, float heightB) {
						// Joins the whole and tenths parts. For example, heightF 52 and heightB 3
						// give 52 + 0.3, shown as "52.3".
						setting_picker_height_tv.setText(heightF
								+ heightB / 10f + "");
					}
				});

		weight_picker = (Picker_Weight) findViewById(R.id.setting_weight_picker);
		weight_picker.setTitle(getString(R.string.sgtz_weight_hint));
		// Weight ranges from 0 to 25 and starts at 5.
		weight_picker.setMinWeight(0);
		weight_picker.setMaxWeight(25);
		weight_picker.setDefaultWeight(5);
		weight_picker
				.setOnWeightChangeListener(new Picker_Weight.OnWeightChangeListener() {
					@Override
					public void onWeightChange(Picker_Weight picker,
							int weightF, float weightB) {
						setting_picker_weight_tv
								.setText(weightF + weightB / 10f + "");
					}
				});

		// Confirm only hides the picker and the panel, because the change listener has already
		// written the value.
		date_picker.findViewById(R.id.confirm_ib).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						date_picker.setVisibility(View.GONE);
						sgtz_bottom_ly.setVisibility(View.GONE);
					}
				});
		height_picker.findViewById(R.id.confirm_ib).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						height_picker.setVisibility(View.GONE);
						sgtz_bottom_ly.setVisibility(View.GONE);
					}
				});
		weight_picker.findViewById(R.id.confirm_ib).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						weight_picker.setVisibility(View.GONE);
						sgtz_bottom_ly.setVisibility(View.GONE);
					}
				});
	}

	private void initIntent() {
		Intent intent = getIntent();
		action = intent.getAction();

		// New mode needs no setup. The fields keep their hint texts, which the empty-field check
		// in recordWH compares against.
		if (action.equals(ACTION_NEW)) {

		} else if (action.equals(ACTION_EDIT)) {
			MobclickAgent.onEvent(this, "shengaotizhong_edit");
			// 从intent中取得要编辑的sgtzdata
			SgtzData data = intent.getParcelableExtra("data");
			if (data != null) {
				editId = data.getId();
				// 显示该数据到界面中
				setValue(data);
			}
		}
	}

	private void setValue(SgtzData data) {
		// The fields show dotted dates, while the date picker takes a dashed string.
		setting_picker_time_tv.setText(CommonUtil.LongTime2StringTime(
				"yyyy.MM.dd", data.getTime()));
		setting_picker_height_tv.setText(data.getHeight() + "");
		setting_picker_weight_tv.setText(data.getWeight() + "");
		date_picker.setTimeString(CommonUtil.LongTime2StringTime("yyyy-MM-dd",
				data.getTime()));
		height_picker.setUserHeight(data.getHeight());
		weight_picker.setUserWeight(data.getWeight());
	}

	protected void recordWH() {
		// sgtzData is set while a save runs, so another tap does not store the record twice.
		if (sgtzData != null) {
			return;
		}
		// Values are read back from the text fields, not from the pickers.
		String time = setting_picker_time_tv.getText().toString();
		String height = setting_picker_height_tv.getText().toString();
		String weight = setting_picker_weight_tv.getText().toString();
		// A field that still shows its hint was never opened, because opening a field writes the
		// picker's value into it right away.
		if (time.equalsIgnoreCase(getString(R.string.sgtz_date_hint))
				|| height.equalsIgnoreCase(getString(R.string.sgtz_height_hint))
				|| weight
						.equalsIgnoreCase(getString(R.string.sgtz_weight_hint))) {
			ToastUtils.showMyToastCenter(this,
					getString(R.string.sgtz_error));
			return;
		}
		// 不能小于出生日期
		long timeL = CommonUtil.StringTime2LongTime("yyyy.MM.dd", time);
		long birthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd",
				UserConfig.getUserData().getBirthDayBabyString());
		if(timeL<birthday){
			ToastUtils.showMyToastCenter(this,
					getString(R.string.sgtz_error1));
			return;
		}
		sgtzData = new SgtzData();
		// Tags the record with the current user id, which UserConfig later relabels across tables.
		sgtzData.setUuid(UserConfig.getUserData().getAddingId());
		sgtzData.setTime(timeL);
		// Parses the text written by a picker listener or by setValue, for example "52.3" to
		// 52.3f.
		sgtzData.setHeight(Float.valueOf(height));
		sgtzData.setWeight(Float.valueOf(weight));

		// 开启线程保存数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (sgtzData != null) {
					if (action.equals(ACTION_NEW)) {
						ProviderUtil.addSgtzData(getContentResolver(),
								sgtzData);
						// The modification time is set only on the in-memory user record.
						UserConfig.getUserData()
								.setLastLocalModifyTimeSgtz(
										System.currentTimeMillis());
						finish();
					} else if (action.equals(ACTION_EDIT) && editId >= 0) {
						boolean res;
						sgtzData.setId(editId);
						res = ProviderUtil.updateSgtzDataById(
								getContentResolver(), sgtzData);
						// A failed update, which the toast reports as a date that already exists,
						// clears sgtzData on the UI thread so the user can correct the date and
						// save again.
						if (res) {
							UserConfig.getUserData()
									.setLastLocalModifyTimeSgtz(
											System.currentTimeMillis());
							finish();
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									sgtzData = null;
									ToastUtils.showMyToastCenter(SgtzAddActivity.this,"已有该日期数据,请重新修改!");
								}
							});

						}
					
					}
				}
			}
		}).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions for both SDKs, paired with the calls in onPause.
		MobclickAgent.onResume(this);// umeng记录计数
		// TD记录计数
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// umeng记录计数
		// TD记录计数
		TCAgent.onPause(this);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each field shows the panel with only its own picker and writes that picker's current
			// value into the field at once.
			switch (v.getId()) {
			case R.id.setting_picker_time_tv:
				sgtz_bottom_ly.setVisibility(View.VISIBLE);
				date_picker.setVisibility(View.VISIBLE);
				height_picker.setVisibility(View.GONE);
				weight_picker.setVisibility(View.GONE);
				// The date picker returns a dashed date, and the dashes are replaced with dots to
				// match the save-time parse.
				setting_picker_time_tv.setText(date_picker.getTimeString()
						.replaceAll("-", "."));
				break;
			case R.id.setting_picker_height_tv:
				sgtz_bottom_ly.setVisibility(View.VISIBLE);
				date_picker.setVisibility(View.GONE);
				height_picker.setVisibility(View.VISIBLE);
				weight_picker.setVisibility(View.GONE);
				setting_picker_height_tv.setText(height_picker.getUserHeight()
						+ "");
				break;
			case R.id.setting_picker_weight_tv:
				sgtz_bottom_ly.setVisibility(View.VISIBLE);
				date_picker.setVisibility(View.GONE);
				height_picker.setVisibility(View.GONE);
				weight_picker.setVisibility(View.VISIBLE);
				setting_picker_weight_tv.setText(weight_picker.getUserWeight()
						+ "");
				break;
			case R.id.tools_back_ib:
				SgtzAddActivity.this.onBackPressed();
				break;
			}
		}
	}
}
