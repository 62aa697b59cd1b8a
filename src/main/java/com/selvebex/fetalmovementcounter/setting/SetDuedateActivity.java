/*
 * Lets the user set the expected due date with a Picker_DueDate that slides in and out under a
 * tappable value text, which shows dates as yyyy.MM.dd while UserConfig stores yyyy-MM-dd. The
 * launching intent's action picks the mode. With the first-setup action, the bottom next row saves
 * the date and moves on to LoginSetupActivity. Otherwise that row is hidden, and the picker's
 * confirm button saves, sends the ACTION_FINISHE broadcast and closes the screen. Dates are set on
 * the in-memory user data and written to the database in onDestroy.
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

public class SetDuedateActivity extends BaseSetUpActivity implements View.OnClickListener {
	private TextView setduedate_value_tv;
	private TextView setduedate_next_tv;
	private RelativeLayout setduedate_next_rl;
	private RelativeLayout setduedate_menstruation_rl;
	private Picker_DueDate setting_duedate_picker;

	/**
	 * Holds the launching intent's action, read in initIntent; every mode check in this class
	 * compares it with the first-setup action.
	 */
	private String action = "";
	//titlebar的控件
    private TitleView mTitleView;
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
		setContentView(R.layout.setting_duedate);
		initBroadcast();
		// initViews must run before initIntent, because initIntent writes to the picker and text
		// views bound there.
		initViews();
		initIntent();
	}
	private void initIntent(){
		Intent intent = getIntent();
		action = intent.getAction();
		
		// In normal mode the next row is hidden, so saving on this screen goes through the
		// picker's confirm button, and the picker opens already set to the stored due date.
		if (!action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
			setduedate_next_tv.setText(getString(R.string.confirm));
			setduedate_next_rl.setVisibility(View.GONE);
			
			setting_duedate_picker.setTimeString(UserConfig.getUserData().getDuedateString());
			Animation mShowAction = AnimationUtils.loadAnimation(SetDuedateActivity.this,R.anim.activity_translate_in);
			setting_duedate_picker.setAnimation(mShowAction);
			setting_duedate_picker.setVisibility(View.VISIBLE);
			// With no stored date the text takes the picker's own string; otherwise the stored
			// yyyy-MM-dd value has its dashes turned into dots.
			if (TextUtils.isEmpty(UserConfig.getUserData().getDuedateString())){
				setduedate_value_tv.setText(setting_duedate_picker.getTimeString());
			}else{
				setduedate_value_tv.setText(UserConfig.getUserData().getDuedateString().replaceAll("-","."));
			}
		}
	}
	private void initViews() {
		setting_duedate_picker = (Picker_DueDate) this.findViewById(R.id.setting_duedate_picker);
		setting_duedate_picker.setTitle(getResources().getString(R.string.setting_duedate_title_tv));
		setting_duedate_picker.setOnTimeChangeListener(new Picker_DueDate.OnTimeChangeListener() {
			@Override
			public void onTimeChange(Picker_DueDate _view, int _year, int _month, int _day) {
				// %02d pads month 3 and day 7 to 03 and 07, so the text keeps the fixed yyyy.MM.dd
				// shape that the save paths turn back into yyyy-MM-dd.
				setduedate_value_tv.setText(_year+"."+String.format("%02d", _month)+"."+String.format("%02d", _day));
			}
		});
		setting_duedate_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View _view) {
				Animation mHiddenAction = AnimationUtils.loadAnimation(SetDuedateActivity.this, R.anim.activity_translate_out);
				setting_duedate_picker.setAnimation(mHiddenAction);
				setting_duedate_picker.setVisibility(View.GONE);
				
				// The picker is hidden in both modes, but it saves only in normal mode; first
				// setup saves through the next row.
				if (!action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
					String result = setduedate_value_tv.getText().toString();
					// An empty text means no date was chosen, so a toast is shown and nothing is
					// saved or closed; replace swaps every literal dot for a dash.
					if (!TextUtils.isEmpty(result)){
						result = result.replace(".", "-");
					}else{
						ToastUtils.showMyToastCenter(SetDuedateActivity.this,getString(R.string.settingduedate_error1));
						return;
					}
					UserConfig.getUserData().setDuedateString(result);
					// A pregnancy type other than 1 is set to 1, and ToolsJumpActivity is started
					// with NEW_TASK and CLEAR_TASK, which empties the current task and makes it
					// the new root.
					if (UiConfig.getPregnantType() != 1)
					{
						Intent it = new Intent(SetDuedateActivity.this, ToolsJumpActivity.class);
						UiConfig.setPregnantType(1);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(it);
					}
					
					sendBroadcast(new Intent("com.selvebex.fetalmovementcounter.setting.ACTION_FINISHE"));
					// The date was set before finishing, so onDestroy writes it to the database.
					SetDuedateActivity.this.finish();
				}
			}
		});
		
        mTitleView = (TitleView)findViewById(R.id.info_title);
        mTitleView.updateUI(Color.parseColor("#4d4587"), getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(R.string.duedate_set));
        mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
        
		setduedate_value_tv = (TextView) this.findViewById(R.id.setduedate_value_tv);
		setduedate_value_tv.setOnClickListener(this);
		setduedate_next_tv = (TextView) findViewById(R.id.setduedate_next_tv);
		setduedate_menstruation_rl = (RelativeLayout) findViewById(R.id.setduedate_menstruation_rl);
		setduedate_menstruation_rl.setOnClickListener(this);
		setduedate_next_rl = (RelativeLayout) findViewById(R.id.setduedate_next_rl);
		setduedate_next_rl.setOnClickListener(this);
	}
	private String menstruation2duedate(String timeString){
		// Parses yyyy-MM-dd to milliseconds, adds the fixed CommonUtil.duedateTimeInMillis offset
		// and formats the sum back to yyyy-MM-dd.
		long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd",timeString);
		return CommonUtil.LongTime2StringTime("yyyy-MM-dd",timeL+CommonUtil.duedateTimeInMillis);
	}
	
	@Override
	public void onDestroy() {
		// Runs on every destroy, so a date set in memory by any handler here reaches the database
		// however the screen is left.
		UserConfig.updateUserDataBase(getApplicationContext());
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setduedate_menstruation_rl:
			
			// Closes an open picker, then passes the current mode on as the action, so
			// SetMenstruationActivity follows the same first-setup or normal flow.
			if (setting_duedate_picker.getVisibility() == View.VISIBLE){
				Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_translate_out);
				setting_duedate_picker.setAnimation(mHiddenAction);
				setting_duedate_picker.setVisibility(View.GONE);
			}
			
			Intent it = new Intent(this, SetMenstruationActivity.class);
			
			if (action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
				it.setAction("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE");
				
			}else{
				it.setAction("com.selvebex.fetalmovementcounter.ACTION_NORMAL_SETTINGDUEDATE");
			}
			
			startActivity(it);
			break;
		case R.id.setduedate_value_tv:

			// Toggles the picker; on opening, the text is refreshed from the picker so it matches
			// the wheel before any change event arrives.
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
			// An empty text only toggles the picker, just as a tap on the value does; the break
			// inside the else leaves the switch without saving.
			if (!TextUtils.isEmpty(result)){
				result = result.replace(".", "-");
			}else{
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
			// This path sets the pregnancy type to 1 but, unlike the confirm handler, does not
			// restart into ToolsJumpActivity.
			if (UiConfig.getPregnantType() != 1){
				UiConfig.setPregnantType(1);
			}
			UserConfig.getUserData().setDuedateString(result);
			// Only first-setup mode moves on, to LoginSetupActivity with the login-only action; in
			// any other mode the date is stored and the screen stays open.
			if (action.equals("com.selvebex.fetalmovementcounter.ACTION_FIRST_SETTINGDUEDATE")){
				Intent intent = new Intent(this, LoginSetupActivity.class).setAction("com.selvebex.fetalmovementcounter.loginsetup.ACTION_LOGIN_ONLY");
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	

}
