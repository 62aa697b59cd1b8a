/*
 * Shows and edits one record whose fields arrive as intent extras. initData builds mBbymData from
 * those extras, onCreate closes the screen when there is no name, binds the views, and picks a
 * description by the name's position in the necessary list or else the extra list. updateView
 * redraws everything from mBbymData, and every listener calls it after changing the record.
 * Tapping the check toggles the status and saves at once. Tapping a time row slides in a picker
 * whose change listener writes into mBbymData, and its confirm button slides the picker out and
 * saves. Each completed save sets mIsYiMiaoEdit, which selects the result code returned when the
 * screen is left.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.Picker_NormalDate;
import com.selvebex.fetalmovementcounter.views.Picker_NotificationTime;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class YiMiaoDetailActivity extends Activity {

	/**
	 * Keys read by initData. The name is required; every other key falls back to a default when
	 * absent.
	 */
	public static String EXTRA_NAME = "name";
	public static String EXTRA_INOCULATION_TIME = "inoculation_time";
	public static String EXTRA_NOTIFICATION_TIME = "notification_time";
	public static String EXTRA_STATUS = "status";
	public static String EXTRA_IS_OBSOLETED = "is_obsoleted";
	
	private TextView mYimiaoName, mYimiaoTimeGeneral;
	private ImageView mYimiaoCheck;
	private TextView mYimiaoStatus;
	private TextView mYimiaoInoculationTime, mYimiaoNotificationTime;
	private TextView mYimiaoDetailContent;
	private View mYimiaoInoculationLayout, mYimiaoNotificationLayout;
	private View mBottomPickerLayout;
	private Picker_NormalDate mInoculationPicker;
	private Picker_NotificationTime mNotificationPicker;
	
	private TitleView mTitleView;
	
	private BbymData mBbymData;
	
	private String[] mYiMiaoNecessaryDescriptionAll;
	/**
	 * Becomes true only after a save task finishes. It chooses RESULT_CODE_EDIT_DONE over
	 * RESULT_CODE_EDIT_CANCEL, so the caller can tell whether anything was written.
	 */
	private boolean mIsYiMiaoEdit = false;
	
	private String[] mYiMiaoExtraDescriptionAll;
	
	/**
	 * Taken from EXTRA_IS_OBSOLETED. updateView applies it last, so its colour overrides the
	 * status colours.
	 */
	private boolean mIsYiMiaoObsoleted = false;
	
	@Override
	public void onBackPressed() {
		// Uses the same result choice as the title back button, so the hardware back key and the
		// title button report the same result.
		if (mIsYiMiaoEdit) {
			setResult(BaoBaoYiMiaoMainActivity.RESULT_CODE_EDIT_DONE);
		} else {
			setResult(BaoBaoYiMiaoMainActivity.RESULT_CODE_EDIT_CANCEL);
		}	
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initData has to run before this check. With a null or empty name the activity finishes
		// before setContentView, so no view or listener is ever bound.
		initData();
		if (mBbymData == null || TextUtils.isEmpty(mBbymData.getYimiaoName())) {
			finish();
			return;
		}
		MobclickAgent.onEvent(this, "baobaoyimiao_detail");
		setContentView(R.layout.bbym_detail);
		mTitleView = (TitleView) findViewById(R.id.yimiao_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.ym_title_detail));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		mYimiaoName = (TextView)findViewById(R.id.ym_name_tv);
		mYimiaoTimeGeneral = (TextView)findViewById(R.id.ym_time_tv);
		mYimiaoCheck = (ImageView) findViewById(R.id.ym_check_status_iv);
		mYimiaoStatus = (TextView)findViewById(R.id.ym_check_status_tv);
		mYimiaoInoculationTime = (TextView)findViewById(R.id.yimiao_inoculation_time_tv);
		mYimiaoNotificationTime = (TextView)findViewById(R.id.yimiao_notification_time_tv);
		mYimiaoDetailContent = (TextView)findViewById(R.id.yimiao_info_detail_content);
		findViewById(R.id.ym_check_ly).setOnClickListener(mOnCheckClick);	
		findViewById(R.id.ym_info_indicator).setVisibility(View.GONE);
		mYimiaoInoculationLayout = findViewById(R.id.yimiao_inoculation_time_ly);
		mYimiaoInoculationLayout.setOnClickListener(mOnInoculationClick);
		mYimiaoNotificationLayout = findViewById(R.id.yimiao_notification_time_ly);
		mYimiaoNotificationLayout.setOnClickListener(mOnNotificationClick);
		// picker
		mBottomPickerLayout = findViewById(R.id.yimiao_bottom_ly);
		mInoculationPicker = (Picker_NormalDate) findViewById(R.id.yimiao_inoculation_date_picker);
		mInoculationPicker.setTitle(getResources().getString(R.string.ym_inoculation_date));
		mInoculationPicker.setOnTimeChangeListener(mOnInoculationDateChange);
		mInoculationPicker.findViewById(R.id.confirm_ib).setOnClickListener(mOnPickerConfirmClick);
		mNotificationPicker = (Picker_NotificationTime) findViewById(R.id.yimiao_notification_time_picker);
		mNotificationPicker.setTitle(getResources().getString(R.string.ym_notification_time));
		mNotificationPicker.setOnTimeChangeListener(mOnNotificationTimeChange);
		mNotificationPicker.findViewById(R.id.confirm_ib).setOnClickListener(mOnPickerConfirmClick);
		
		// The description arrays are matched to YIMIAO_NECESSARY and YIMIAO_EXTRA by index, and
		// names are compared ignoring case. For example, a name matching index 3 of the necessary
		// list shows necessary description 3. A shorter array leaves the text unchanged, and isset
		// stops the extra-list search once the name is found in the necessary list, even when no
		// description was set.
		boolean isset = false;
		for (int i=0; i<YiMiaoUtils.YIMIAO_NECESSARY.size(); i++) {
			if (YiMiaoUtils.YIMIAO_NECESSARY.get(i).getYimiaoName()
					.equalsIgnoreCase(mBbymData.getYimiaoName())) {
				isset = true;
				if (mYiMiaoNecessaryDescriptionAll.length > i)
					mYimiaoDetailContent.setText(mYiMiaoNecessaryDescriptionAll[i]);
				break;
			}
		}
		if (!isset) {
			for (int i=0; i<YiMiaoUtils.YIMIAO_EXTRA.size(); i++) {
				if (YiMiaoUtils.YIMIAO_EXTRA.get(i).getYimiaoName()
						.equalsIgnoreCase(mBbymData.getYimiaoName())) {
					if (mYiMiaoExtraDescriptionAll.length > i)
						mYimiaoDetailContent.setText(mYiMiaoExtraDescriptionAll[i]);
					break;
				}
			}
		}
		
		updateView();
	}


	private void initData() {		
		Intent intent = getIntent();
		String name = intent.getStringExtra(EXTRA_NAME);
		mIsYiMiaoObsoleted = intent.getBooleanExtra(EXTRA_IS_OBSOLETED, false);
		// Defaults: inoculation 0 and notification Long.MAX_VALUE both mean "not set", and status
		// 1 is rendered as awaiting inoculation.
		long inoculationTime = intent.getLongExtra(EXTRA_INOCULATION_TIME, 0);
		long notificationTime = intent.getLongExtra(EXTRA_NOTIFICATION_TIME, Long.MAX_VALUE);
		int status = intent.getIntExtra(EXTRA_STATUS, 1);
		// The record is keyed to the current user's adding id, not to anything passed in the
		// intent.
		mBbymData = new BbymData(UserConfig.getUserData().getAddingId(), name, inoculationTime, notificationTime, status);
		
		mYiMiaoNecessaryDescriptionAll = getResources().getStringArray(R.array.yimiao_description_necessary);
		mYiMiaoExtraDescriptionAll = getResources().getStringArray(R.array.yimiao_description_extra);
	}
	
	private void updateView() {
		mYimiaoName.setText(mBbymData.getYimiaoName());
		// inoculation time and general time
		if (mBbymData.getInoculationTime() != 0) {
			String text = CommonUtil.LongTime2StringTime("yyyy.MM.dd", mBbymData.getInoculationTime());
			mYimiaoInoculationTime.setText(text);
			mYimiaoTimeGeneral.setText(text);
		} else {
			String text = YiMiaoUtils.getSuggestInculationTimeString(this, mBbymData.getYimiaoName());
			mYimiaoTimeGeneral.setText(text);
			mYimiaoInoculationTime.setText(R.string.notification_time_notset);
		}
		// notification time		
		if (mBbymData.getNotificationTime() == Long.MAX_VALUE || mBbymData.getNotificationTime() == 0) {
			mYimiaoNotificationTime.setText(R.string.notification_time_notset);
		} else {
			mYimiaoNotificationTime.setText(CommonUtil.LongTime2StringTime("yyyy.MM.dd HH:mm", mBbymData.getNotificationTime()));
		}
		
		// check status and color
		if (mBbymData.getInoculationStatus() == 1) {
			mYimiaoCheck.setImageResource(R.drawable.bbym_check_tobe_inoculate);
			mYimiaoName.setTextColor(getResources().getColor(R.color.ym_name_text_color_not_inoculated));
			mYimiaoTimeGeneral.setTextColor(getResources().getColor(R.color.ym_time_text_color));
			int color;
			if (YiMiaoUtils.isInoculationTimeOutOfDate(mBbymData)) {
				color = getResources().getColor(R.color.ym_status_color_out_of_date);
				mYimiaoStatus.setText(R.string.ym_status_out_of_date);
				mYimiaoTimeGeneral.setTextColor(color);
			} else if (YiMiaoUtils.isYiMiaoNecessary(mBbymData.getYimiaoName())) {
				color = getResources().getColor(R.color.ym_status_color_not_inoculated_necessary);
				mYimiaoStatus.setText(R.string.ym_status_not_inoculated_necessary);
			} else {
				color = getResources().getColor(R.color.ym_status_color_not_inoculated_extra);
				mYimiaoStatus.setText(R.string.ym_status_not_inoculated_extra);
			}
			mYimiaoCheck.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			mYimiaoStatus.setBackgroundColor(color);
		} else {
			mYimiaoCheck.setImageResource(R.drawable.bbym_check_inoculated);
			mYimiaoName.setTextColor(getResources().getColor(R.color.ym_name_text_color_inoculated));
			int color = getResources().getColor(R.color.ym_status_color_inoculated);
			mYimiaoCheck.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			mYimiaoStatus.setBackgroundColor(color);
			mYimiaoStatus.setText(R.string.ym_status_inoculated);
		}
		
		// obsolete
		if (mIsYiMiaoObsoleted) {
			int color = getResources().getColor(R.color.ym_status_color_obsoleted);
			mYimiaoName.setTextColor(color);
			mYimiaoTimeGeneral.setTextColor(color);
			mYimiaoTimeGeneral.setText(getResources().getText(R.string.ym_status_obsoleted));
			mYimiaoStatus.setBackgroundColor(color);
			mYimiaoCheck.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
			if (mIsYiMiaoEdit) {
				setResult(BaoBaoYiMiaoMainActivity.RESULT_CODE_EDIT_DONE);
			} else {
				setResult(BaoBaoYiMiaoMainActivity.RESULT_CODE_EDIT_CANCEL);
			}	
			finish();
		}
	};
	
	
	private View.OnClickListener mOnCheckClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles between 2 and 1; any other value, such as 0, becomes 2. A clone carrying the
			// current adding id is saved, and the view and edit flag change only when the save
			// completes.
			if (mBbymData.getInoculationStatus() == 2) {
				mBbymData.setInoculationStatus(1);
			} else {
				mBbymData.setInoculationStatus(2);
			}
			BbymData data = mBbymData.clone();
			data.setUuid(UserConfig.getUserData().getAddingId());
			new AddOrUpdateYiMiaoTask(YiMiaoDetailActivity.this, data) {
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					mIsYiMiaoEdit = true;
					updateView();
				}
			}.execute();
			
		}
	};
	
	private View.OnClickListener mOnInoculationClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Animation ani = AnimationUtils.loadAnimation(YiMiaoDetailActivity.this, R.anim.anim_bottom_in);
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Both rows stay disabled while a picker is shown, so a second picker can't
					// open over the first. The confirm animation re-enables them.
					mBottomPickerLayout.setVisibility(View.VISIBLE);
					mInoculationPicker.setVisibility(View.VISIBLE);
					mYimiaoInoculationLayout.setEnabled(false);
					mYimiaoNotificationLayout.setEnabled(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) { }
			});
			mBottomPickerLayout.startAnimation(ani);
			// The picker starts at the stored date. With none stored, it starts at the suggested
			// offset for this name added to the baby's birthday parsed as yyyy-MM-dd; for an
			// offset of 30 days, that is 30 days after the birthday.
			Calendar cal = Calendar.getInstance();
			long time = mBbymData.getInoculationTime();
			if (time == 0) {
				time = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(mBbymData.getYimiaoName());
				long birthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				time += birthday;
			}
			cal.setTimeInMillis(time);			
			
			int year, month, date;
			year = cal.get(Calendar.YEAR);
			// Calendar months are 0-based while the picker takes 1-based months;
			// mOnInoculationDateChange subtracts the 1 again.
			month = cal.get(Calendar.MONTH)+1;
			date = cal.get(Calendar.DATE);
			//init
			mInoculationPicker.setMinYear(year -5);
			mInoculationPicker.setMaxYear(year+2);
			mInoculationPicker.setDefaultTime(year, month, date);
			
			// The starting date is stored at once, so confirming without moving the picker still
			// saves the suggested date. A non-zero date also unblocks the notification row.
			mBbymData.setInoculationTime(cal.getTimeInMillis());		
			
		}
	};
	
	private View.OnClickListener mOnNotificationClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A notification time is only set relative to an inoculation date, so the row does
			// nothing until one exists.
			if (mBbymData.getInoculationTime() == 0) {
				return;
			}
			
			Animation ani = AnimationUtils.loadAnimation(YiMiaoDetailActivity.this, R.anim.anim_bottom_in);
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mBottomPickerLayout.setVisibility(View.VISIBLE);
					mNotificationPicker.setVisibility(View.VISIBLE);
					mYimiaoInoculationLayout.setEnabled(false);
					mYimiaoNotificationLayout.setEnabled(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) { }
			});
			mBottomPickerLayout.startAnimation(ani);

			long time = mBbymData.getInoculationTime();
			if (time == 0) {
				time = YiMiaoUtils.getSuggestInoculationTimeAfterBirth(mBbymData.getYimiaoName());
				long birthday = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
				time += birthday;
			}			
			Calendar c = Calendar.getInstance();
			long notification = mBbymData.getNotificationTime();
			// The default is noon on the day before inoculation: inoculation on day D at 00:00
			// gives day D-1 at 12:00. Seconds and milliseconds are carried over from the
			// inoculation time.
			if (notification == Long.MAX_VALUE || notification == 0) {
				//set as the day before inoculation, 12:00
				c.setTimeInMillis(time);
				c.add(Calendar.DATE, -1);
				c.set(Calendar.HOUR_OF_DAY, 12);
				c.set(Calendar.MINUTE, 0);
				notification = c.getTimeInMillis();									
			}
			// As with the date picker, the default is written into mBbymData right away, so
			// confirming unchanged still saves it.
			mNotificationPicker.setDefaultTime(time, notification);
			mBbymData.setNotificationTime(notification);
		}
	};
	
	private View.OnClickListener mOnPickerConfirmClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both pickers share this confirm handler. Both are hidden and the rows re-enabled
			// only when the slide-out animation ends.
			Animation ani = AnimationUtils.loadAnimation(YiMiaoDetailActivity.this, R.anim.anim_bottom_out);
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	}
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mBottomPickerLayout.setVisibility(View.GONE);
					mNotificationPicker.setVisibility(View.GONE);
					mInoculationPicker.setVisibility(View.GONE);
					mYimiaoInoculationLayout.setEnabled(true);
					mYimiaoNotificationLayout.setEnabled(true);
				}
			});
			mBottomPickerLayout.startAnimation(ani);
			
			// The save writes whatever mBbymData holds, including values stored when the picker
			// opened, and it runs while the slide-out animation plays.
			BbymData data = mBbymData.clone();
			data.setUuid(UserConfig.getUserData().getAddingId());
			new AddOrUpdateYiMiaoTask(YiMiaoDetailActivity.this, data) {
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					mIsYiMiaoEdit = true;
					updateView();			
				}
			}.execute();		
		}
	};
	
	Picker_NormalDate.OnTimeChangeListener mOnInoculationDateChange = new Picker_NormalDate.OnTimeChangeListener() {
		
		@Override
		public void onTimeChange(Picker_NormalDate picker, int year,
				int month, int day) {
			// The chosen day is set to 00:00:00 on a Calendar that starts from the current time,
			// and the picker's 1-based month is turned back into Calendar's 0-based one.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month-1);
			cal.set(Calendar.DAY_OF_MONTH, day);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			mBbymData.setInoculationTime(cal.getTimeInMillis());
			updateView();
		}
	};
	
	Picker_NotificationTime.OnTimeChangeListener mOnNotificationTimeChange = new Picker_NotificationTime.OnTimeChangeListener() {
		
		@Override
		public void onTimeChange() {
			// The picker's value is converted relative to the current inoculation date through
			// getTime(baseTime), so with no date any change is ignored.
			long baseTime = mBbymData.getInoculationTime();
			if (baseTime == 0) {
				return;
			}
			long time = mNotificationPicker.getTime(baseTime);
			mBbymData.setNotificationTime(time);
			updateView();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told of each resume, paired with the matching calls in
		// onPause.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	};
}
