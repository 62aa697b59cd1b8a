/*
 * Settings tab of the main screen: every onResume rebuilds each row from UserConfig.getUserData(),
 * binds one shared click listener to it, and reports whether profile data is missing. Clicking a
 * row starts the matching settings activity, and returning from it triggers onResume and a fresh
 * refresh. The login row is the exception: when bound it logs out in place and refreshes without
 * leaving. The red-tip state goes to an optional listener as 1 or 0.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.loginsetup.LoginSetupActivity;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

import java.io.File;

/**
 * 主界面的设置页: 显示用户资料, 点击各项进入对应的设置界面. 资料不全时主界面的设置tab显示红点.
 */
public class SetupFragment extends Fragment {
	/**
	 * Set in onCreateView; refreshViews looks up every row inside it, so it must not run before
	 * the view exists.
	 */
	private View mView;
	/**
	 * May stay null; getSetupRedTipState then computes the state but reports it to nobody.
	 */
	private OnRedTipStateChangeListener mOnRedTipStateChangeListener;
	private MyClickListener mClickListener = new MyClickListener();

	public interface OnRedTipStateChangeListener {
		void onRedTipStateChange(int state);
	}

	/**
	 * Set before the fragment resumes to receive the state from the first refresh;
	 * getSetupRedTipState can also be called directly to query again.
	 */
	public void setOnRedTipStateChangeListener(OnRedTipStateChangeListener listener) {
		mOnRedTipStateChangeListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.setup_fragment, container, false);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从各设置界面返回时刷新
		refreshViews();
	}

	private void refreshViews() {
		UserData data = UserConfig.getUserData();
		setItem(R.id.setup_duedate, R.string.duedate_set, valueOrUnset(data.getDuedateString()));
		// Mode 1 shows the pregnant label; any other mode shows the baby label followed by the
		// baby's birthday.
		setItem(R.id.setup_status, R.string.settings_pregnant_type_tv,
				data.getMode() == 1 ? getString(R.string.pa_status_pregnant_tv)
						: getString(R.string.pa_status_baby_tv) + " " + data.getBirthDayBabyString());
		setItem(R.id.setup_birthday, R.string.settings_birthday_tv, valueOrUnset(data.getBirthDayMamaString()));
		// Height is rounded, so 160.4 shows "160cm"; weight is not rounded, so 55.5 shows
		// "55.5kg"; zero or negative values show the unset label.
		setItem(R.id.setup_height, R.string.settings_height_tv,
				valueOrUnset(data.getHeightMama() > 0 ? Math.round(data.getHeightMama()) + "cm" : null));
		setItem(R.id.setup_weight, R.string.settings_weight_tv,
				valueOrUnset(data.getWeightMama() > 0 ? data.getWeightMama() + "kg" : null));
		setItem(R.id.setup_city, R.string.settings_city_tv, valueOrUnset(data.getLocation()));
		setItem(R.id.setup_more, R.string.settings_more_tv, "");
		// When bound, the row offers logout and shows the nickname; otherwise it offers login with
		// an empty value.
		setItem(R.id.setup_login, data.isWeChartBind() ? R.string.logout_tv : R.string.login_title_default,
				data.isWeChartBind() ? data.getNickName() : "");
		// 登录时保存到本地的头像, 退出登录时已删除
		((ImageView) mView.findViewById(R.id.setup_login).findViewById(R.id.settings_icon)).setImageDrawable(data.isWeChartBind()
				? Drawable.createFromPath(new File(getActivity().getFilesDir(), "UserAvater.png").getPath()) : null);
		// Recomputed on every refresh so the tab dot follows changes made in other screens or by
		// logout.
		getSetupRedTipState(getActivity());
	}

	/**
	 * Both null and "" become the unset label.
	 */
	private String valueOrUnset(String value) {
		return TextUtils.isEmpty(value) ? getString(R.string.settings_unset_tv) : value;
	}

	/**
	 * Each row layout must contain settings_name and settings_value views; resetting the listener
	 * on every refresh just replaces it with the same object.
	 */
	private void setItem(int id, int nameRes, String value) {
		View item = mView.findViewById(id);
		item.setOnClickListener(mClickListener);
		((TextView) item.findViewById(R.id.settings_name)).setText(nameRes);
		((TextView) item.findViewById(R.id.settings_value)).setText(value);
	}

	/**
	 * 妈妈的生日, 身高, 体重或城市没有设置时为1, 否则为0, 通过监听返回
	 */
	public void getSetupRedTipState(Context context) {
		// Due date and status are not checked. Example: birthday and city set, height 160, weight
		// 0 gives lack true, so state 1.
		UserData data = UserConfig.getUserData();
		boolean lack = TextUtils.isEmpty(data.getBirthDayMamaString()) || data.getHeightMama() <= 0
				|| data.getWeightMama() <= 0 || TextUtils.isEmpty(data.getLocation());
		if (mOnRedTipStateChangeListener != null) {
			mOnRedTipStateChangeListener.onRedTipStateChange(lack ? 1 : 0);
		}
	}

	/**
	 * Handles only the rows registered by setItem, dispatching on view id; every case except
	 * logout falls through to startActivity.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.setup_duedate:
				intent.setClass(getActivity(), SetDuedateActivity.class).setAction("com.selvebex.fetalmovementcounter.ACTION_NORMAL_SETTINGDUEDATE");
				break;
			case R.id.setup_status:
				// The status row reuses the login setup screen in its setup-only mode.
				intent.setClass(getActivity(), LoginSetupActivity.class).setAction(LoginSetupActivity.ACTION_SETUP_ONLY);
				break;
			case R.id.setup_birthday:
				// The three picker rows share one activity and differ only by the "type" extra.
				intent.setClass(getActivity(), SettingPickerActivity.class).putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_AGE);
				break;
			case R.id.setup_height:
				intent.setClass(getActivity(), SettingPickerActivity.class).putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_HEIGHT);
				break;
			case R.id.setup_weight:
				intent.setClass(getActivity(), SettingPickerActivity.class).putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_WEIGHT);
				break;
			case R.id.setup_city:
				intent.setClass(getActivity(), SettingAreaActivity.class);
				break;
			case R.id.setup_more:
				intent.setClass(getActivity(), SetupActivity.class);
				break;
			case R.id.setup_login:
				// Logout clears the user data, the stored id, token and name, and the avatar, then
				// writes the database; refreshViews shows the result and the early return keeps an
				// activity from starting.
				if (UserConfig.getUserData().isWeChartBind()) {
					// 退出登录
					UserConfig.resetUserData();
					UiConfig.setYmtcUUID(0);
					UiConfig.setYmtcWxToken("");
					UiConfig.setWechartLoginUserName("");
					UserConfig.deleteAvatar(getActivity());
					UserConfig.updateUserDataBase(getActivity());
					refreshViews();
					return;
				}
				// Not bound: open the same activity in login-only mode.
				intent.setClass(getActivity(), LoginSetupActivity.class).setAction(LoginSetupActivity.ACTION_LOGIN_ONLY);
				break;
			}
			startActivity(intent);
		}
	}
}
