/*
 * Shows one of three pickers (birthday, height or weight), chosen by the integer "type" extra, and
 * saves the value the user picks. initViews wires each picker's change listener to refresh the
 * value text, and each picker's confirm button to write the value into UserConfig, persist it and
 * finish. initIntent then shows only the requested picker and fills the text from that picker's
 * current value. initIntent must run after initViews because it reads the picker fields that
 * initViews assigns. An unknown type leaves the pickers as the layout set them and the text
 * unchanged.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.views.Picker_Age;
import com.selvebex.fetalmovementcounter.views.Picker_Height;
import com.selvebex.fetalmovementcounter.views.Picker_Weight;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SettingPickerActivity extends Activity{
	
	private TitleView mTitleView;
	private TextView setting_picker_value_tv;
	private TextView setting_picker_cvalue_tv;
	
	/**
	 * Distinct values callers put in the "type" extra; any other value reaches the default branch
	 * of initIntent.
	 */
	public static final int SETTING_PICKER_TYPE_AGE=791201;
	public static final int SETTING_PICKER_TYPE_HEIGHT=791202;
	public static final int SETTING_PICKER_TYPE_WEIGHT=791203;
	
	/**
	 * Defaults to the age picker, the same fallback initIntent uses when the extra is missing.
	 */
	private int type=SETTING_PICKER_TYPE_AGE;
	
	private Picker_Age age_picker;
	private Picker_Height height_picker;
	private Picker_Weight weight_picker;
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_picker);
		initViews();
		initIntent();
	}
	
	private void initViews()
	{
		mTitleView = (TitleView)findViewById(R.id.info_title);
		 mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color),
				getResources().getColor(R.color.activity_bg_color));
		 mTitleView.setDeviderVisibility(View.GONE);
		 mTitleView.setTitle(getResources().getString(R.string.settings_account_tv));
		 mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		 
		 setting_picker_value_tv =(TextView)findViewById(R.id.setting_picker_value_tv);
		 setting_picker_cvalue_tv =(TextView)findViewById(R.id.setting_picker_cvalue_tv);
		 age_picker=(Picker_Age) findViewById(R.id.setting_age_picker);
		 age_picker.setOnTimeChangeListener(new Picker_Age.OnTimeChangeListener() {
			
			@Override
			public void onTimeChange(Picker_Age picker, int newYear, int newMonth,
					int newDay) {
				// Builds year.MM.DD with the month and day zero-padded, so month 3 and day 7 show
				// as 03 and 07.
				setting_picker_value_tv.setText(new StringBuilder().append(newYear).append(".").append(String.format("%02d", newMonth)).append(".").append(String.format("%02d", newDay)).toString());
				// The second line is derived by CommonUtil from the picker's own time string, not
				// from the three ints passed to the callback.
				setting_picker_cvalue_tv.setText(CommonUtil.getSettingAge(age_picker.getTimeString()));
			}
		});
		 
		 height_picker=(Picker_Height) findViewById(R.id.setting_height_picker);
		 height_picker.setOnHeightChangeListener(new Picker_Height.OnHeightChangeListener() {
			
			@Override
			public void onHeightChange(Picker_Height picker, int newHeight) {
				setting_picker_value_tv.setText(new StringBuilder().append(newHeight).append("cm").toString());
			}
		});
		 
		 weight_picker=(Picker_Weight) findViewById(R.id.setting_weight_picker);
		 weight_picker.setOnWeightChangeListener(new Picker_Weight.OnWeightChangeListener() {
			
			@Override
			public void onWeightChange(Picker_Weight picker,
					int newWeightF, float newWeightB) {
				// Joins the whole and tenth parts: newWeightF 55 and newWeightB 3 give 55 + 3/10 =
				// 55.3, shown as 55.3kg. Because newWeightB is a float, the division keeps the
				// fraction.
				setting_picker_value_tv.setText(new StringBuilder().append(newWeightF+newWeightB/10).append("kg").toString());
			}
		});
		 
		 // Each picker has its own confirm_ib, so the lookup is scoped to that picker's view
		 // rather than the activity.
		 age_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ageString=age_picker.getTimeString();
					// Saves the picker's time string unchanged; only the displayed text swaps
					// separators.
					UserConfig.getUserData().setBirthDayMamaString(ageString);
					UserConfig.updateUserDataBase(getApplicationContext());
					finish();
				}
			});
		 height_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserConfig.getUserData().setHeightMama(height_picker.getUserHeight());
					UserConfig.updateUserDataBase(getApplicationContext());
					finish();
				}
			});
		 weight_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserConfig.getUserData().setWeightMama(weight_picker.getUserWeight());
					UserConfig.updateUserDataBase(getApplicationContext());
					finish();
				}
			});
	}
	
	private void initIntent()
	{
		// A missing extra falls back to the age picker.
		type=getIntent().getIntExtra("type", SETTING_PICKER_TYPE_AGE);
		switch (type) {
		case SETTING_PICKER_TYPE_AGE:
			age_picker.setVisibility(View.VISIBLE);
			height_picker.setVisibility(View.GONE);
			weight_picker.setVisibility(View.GONE);
			// Hyphens in the time string become dots to match the format the change listener
			// writes.
			setting_picker_value_tv.setText(age_picker.getTimeString().replaceAll("-", "."));
			setting_picker_cvalue_tv.setText(CommonUtil.getSettingAge(age_picker.getTimeString()));
			break;
		case SETTING_PICKER_TYPE_HEIGHT:
			age_picker.setVisibility(View.GONE);
			height_picker.setVisibility(View.VISIBLE);
			weight_picker.setVisibility(View.GONE);
			setting_picker_value_tv.setText(new StringBuilder().append(height_picker.getUserHeight()).append("cm").toString());
			break;
		case SETTING_PICKER_TYPE_WEIGHT:
			age_picker.setVisibility(View.GONE);
			height_picker.setVisibility(View.GONE);
			weight_picker.setVisibility(View.VISIBLE);
			setting_picker_value_tv.setText(new StringBuilder().append(weight_picker.getUserWeight()).append("kg").toString());
			break;

		default:
			break;
		}
	}
	

	/**
	 * 友盟自动统计
	 */
	@Override
	public void onResume() {
		super.onResume();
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
