/*
 * Lets the user enter the first day of the last menstrual period instead of a due date, using the
 * same picker and view ids as the due date screen. The choice is always stored in UserConfig as a
 * due date, 280 days later. The intent action picks the mode. In first-setup mode the next row
 * saves and continues to LoginSetupActivity. In normal mode the picker's confirm button saves,
 * sends the ACTION_FINISHE broadcast and closes the screen, and the picker opens at the stored due
 * date converted back into a period date. User data is written to the database in onDestroy.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.loginsetup.LoginSetupActivity;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.Picker_DueDate;
import com.selvebex.fetalmovementcounter.views.TitleView;

import java.util.Calendar;

public class SetMenstruationActivity extends BaseSetUpActivity implements View.OnClickListener {
	private TextView setduedate_value_tv;
	private TextView setduedate_next_tv;
	private RelativeLayout setduedate_next_rl;
	private RelativeLayout setduedate_menstruation_rl;
	private Picker_DueDate setting_duedate_picker;
    //titlebar的控件
    private TitleView mTitleView;
	/**
	 * Holds the launching intent's action; each mode check in this class compares it with the
	 * first-setup action.
	 */
	private String action = "";
    /**
     * 标题栏左按钮点击响应事件.
     */
    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	onBackPressed();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_menstruation);
		initBroadcast();
		// initViews must run before initIntent, which uses the views bound there.
		initViews();
		initIntent();
	}
	private void initIntent(){
		action = this.getIntent().getAction();
		// Unlike the due date screen, the value text is not filled here; only the picker's change
		// listener or a tap on the text sets it.
		if (!action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
			setduedate_next_tv.setText(getString(R.string.confirm));
			setduedate_next_rl.setVisibility(View.GONE);
			
			// This first setTimeString is overridden below whenever a due date is stored; with an
			// empty one, the picker gets the empty string as it is.
			setting_duedate_picker.setTimeString(UserConfig.getUserData().getDuedateString());
			String dueString = UserConfig.getUserData().getDuedateString();
			if (!TextUtils.isEmpty(dueString)){
				// Subtracting the same 280 days makes the wheel show the period date that produced
				// the stored due date.
				setting_duedate_picker.setTimeString(duedate2menstruation(dueString));
			}
		}
	}
	private void initViews() {
		setting_duedate_picker = (Picker_DueDate) this.findViewById(R.id.setting_duedate_picker);
		setting_duedate_picker.setTitle(getResources().getString(R.string.setting_menstruation_title_tv));
		setting_duedate_picker.setOnTimeChangeListener(new Picker_DueDate.OnTimeChangeListener() {
			
			@Override
			public void onTimeChange(Picker_DueDate _view, int _year, int _month, int _day) {
				// %02d pads month 3 and day 7 to 03 and 07, keeping the yyyy.MM.dd shape that the
				// save paths convert back.
				setduedate_value_tv.setText(_year+"."+String.format("%02d",_month)+"."+String.format("%02d", _day));
			}
		});
		setting_duedate_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View _view) {
				Animation mHiddenAction = AnimationUtils.loadAnimation(SetMenstruationActivity.this,R.anim.activity_translate_out);
				setting_duedate_picker.setAnimation(mHiddenAction);
				setting_duedate_picker.setVisibility(View.GONE);
				
				// The picker is hidden in both modes; saving here happens only in normal mode.
				if (!action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
					String result = setduedate_value_tv.getText().toString();
					// The dots become dashes first, because menstruation2duedate parses
					// yyyy-MM-dd; what is stored is the due date, never the period date itself.
					if (!TextUtils.isEmpty(result)){
						result = result.replace(".", "-");
						result = menstruation2duedate(result);
					}else{
						ToastUtils.showMyToastCenter(SetMenstruationActivity.this,getString(R.string.settingduedate_error2));
						return ;
					}
					
					UserConfig.getUserData().setDuedateString(result);
					
					// A pregnancy type other than 1 is set to 1, and ToolsJumpActivity becomes the
					// root of a fresh task through NEW_TASK and CLEAR_TASK.
					if (UiConfig.getPregnantType() != 1){
						Intent it = new Intent(SetMenstruationActivity.this, ToolsJumpActivity.class);
						UiConfig.setPregnantType(1);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(it);
					}
					
					sendBroadcast(new Intent("com.selvebex.fetalmovementcounter.setting.ACTION_FINISHE"));
					// The due date is already set in memory, so onDestroy persists it after this
					// finish.
					SetMenstruationActivity.this.finish();
				}
			}
		});
		
        mTitleView = (TitleView)findViewById(R.id.info_title);
        mTitleView.updateUI(Color.parseColor("#4d4587"), getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(R.string.menstruation_set));
        mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
        
		setduedate_value_tv = (TextView) this.findViewById(R.id.setduedate_value_tv);
		setduedate_value_tv.setOnClickListener(this);
		setduedate_next_tv = (TextView) findViewById(R.id.setduedate_next_tv);
		setduedate_menstruation_rl = (RelativeLayout) findViewById(R.id.setduedate_menstruation_rl);
		setduedate_menstruation_rl.setOnClickListener(this);
		setduedate_next_rl = (RelativeLayout) findViewById(R.id.setduedate_next_rl);
		setduedate_next_rl.setOnClickListener(this);
	}
	/**
	 * Period date plus 280 calendar days gives the due date, so a change to or from summer time
	 * in between moves no day. Both sides use yyyy-MM-dd.
	 */
	private String menstruation2duedate(String timeString){
		// Calendar.getInstance uses the default zone, and add(DATE) carries across month and year
		// ends; 280 days is exactly 40 weeks, so the due date falls on the period date's weekday.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(CommonUtil.StringTime2LongTime("yyyy-MM-dd",timeString));
		calendar.add(Calendar.DATE, 280);
		return CommonUtil.LongTime2StringTime("yyyy-MM-dd",calendar.getTimeInMillis());
	}
	/**
	 * Inverse of menstruation2duedate: the due date minus the same 280 days. Both must use one
	 * offset for the round trip to match.
	 */
	private String duedate2menstruation(String timeString){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(CommonUtil.StringTime2LongTime("yyyy-MM-dd",timeString));
		calendar.add(Calendar.DATE, -280);
		return CommonUtil.LongTime2StringTime("yyyy-MM-dd",calendar.getTimeInMillis());
	}
	
	@Override
	public void onDestroy() {
		// Runs on every destroy, so a date set by either save path reaches the database however
		// the screen is left.
		UserConfig.updateUserDataBase(getApplicationContext());
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setduedate_menstruation_rl:
			//直接返回
			finish();
			break;
		case R.id.setduedate_value_tv:

			// Toggles the picker; on opening, the text is refreshed from the picker's current
			// value.
			if (setting_duedate_picker.getVisibility() == View.VISIBLE){
				Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_translate_out);
				setting_duedate_picker.setAnimation(mHiddenAction);
				setting_duedate_picker.setVisibility(View.GONE);
			}else{
				Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
				setting_duedate_picker.setAnimation(mShowAction);
				setting_duedate_picker.setVisibility(View.VISIBLE);
				setduedate_value_tv.setText(setting_duedate_picker.getTimeString().replaceAll("-", "."));
			}
			break;
		case R.id.setduedate_next_rl:
			String result = setduedate_value_tv.getText().toString();
			// A chosen period date is converted to a due date before anything is stored.
			if (!TextUtils.isEmpty(result)){
				result = result.replace(".", "-");
				result = menstruation2duedate(result);
			}else{
				// With no date yet, the row only toggles the picker, and this break leaves the
				// switch without saving.
				if (setting_duedate_picker.getVisibility() == View.VISIBLE){
					Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_translate_out);
					setting_duedate_picker.setAnimation(mHiddenAction);
					setting_duedate_picker.setVisibility(View.GONE);
				}else{
					Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
					setting_duedate_picker.setAnimation(mShowAction);
					setting_duedate_picker.setVisibility(View.VISIBLE);
					setduedate_value_tv.setText(setting_duedate_picker.getTimeString().replaceAll("-", "."));
				}
				break;
			}
			
			// The pregnancy type is set to 1 without the ToolsJumpActivity restart that the
			// confirm handler performs.
			if (UiConfig.getPregnantType() != 1){
				UiConfig.setPregnantType(1);
			}
			UserConfig.getUserData().setDuedateString(result);
			// Only first-setup mode continues to LoginSetupActivity; in other modes the due date
			// is stored and the screen stays open.
			if (action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
				Intent intent = new Intent(this, LoginSetupActivity.class).setAction("com.selvebex.fetalmovementcounter.loginsetup.ACTION_LOGIN_ONLY");
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}//end switch 
	}

}
