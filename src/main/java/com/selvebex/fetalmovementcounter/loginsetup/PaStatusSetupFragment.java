/*
 * Lets the user choose pregnant status with a due date, or baby-born status with a birthday and
 * gender. After each change it reports whether the host's done button may be enabled. The current
 * user data is copied into fields when the view is built, and clicks and picker changes edit only
 * those fields. refreshViews redraws from them, and nothing reaches the user data until the host
 * calls saveData.
 */
package com.selvebex.fetalmovementcounter.loginsetup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.views.Picker_DueDate;

/**
 * 身份设置页: 怀孕中(预产期)或宝宝已出生(生日和性别). 选择完整时完成按钮才可用.
 */
public class PaStatusSetupFragment extends Fragment {
	private TextView pa_status_pregnant_tv;
	private TextView pa_status_baby_tv;
	private TextView pa_status_boy_tv;
	private TextView pa_status_girl_tv;
	private TextView pa_status_date_tv;
	private View pa_status_gender_ly;
	private Picker_DueDate pa_status_date_picker;

	/**
	 * Application context, so saveData does not depend on the activity still being attached.
	 */
	private Context mContext;
	/**
	 * 1 means pregnant; any other value, including an unset 0 from user data, is shown as baby
	 * born.
	 */
	private int mMode;
	/**
	 * Due date and birthday are kept apart, so switching modes back and forth keeps both choices.
	 */
	private String mDuedate;
	private String mBirthday;
	private int mGender;
	private OnRightButtonEnableChangedListener mOnRightButtonEnableChanged;
	private MyClickListener mClickListener = new MyClickListener();

	public interface OnRightButtonEnableChangedListener {
		void onRightButtonEnableChanged(boolean isEnable);
	}

	/**
	 * Must be set before onCreateView to receive the first report, which refreshViews sends while
	 * the view is built.
	 */
	public void setOnRightButtonEnableChanged(OnRightButtonEnableChangedListener listener) {
		mOnRightButtonEnableChanged = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pa_status_setup_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		UserData data = UserConfig.getUserData();
		mMode = data.getMode();
		mDuedate = data.getDuedateString();
		mBirthday = data.getBirthDayBabyString();
		mGender = data.getGenderBaby();

		pa_status_pregnant_tv = (TextView) view.findViewById(R.id.pa_status_pregnant_tv);
		pa_status_baby_tv = (TextView) view.findViewById(R.id.pa_status_baby_tv);
		pa_status_boy_tv = (TextView) view.findViewById(R.id.pa_status_boy_tv);
		pa_status_girl_tv = (TextView) view.findViewById(R.id.pa_status_girl_tv);
		pa_status_date_tv = (TextView) view.findViewById(R.id.pa_status_date_tv);
		pa_status_gender_ly = view.findViewById(R.id.pa_status_gender_ly);
		pa_status_date_picker = (Picker_DueDate) view.findViewById(R.id.pa_status_date_picker);
		pa_status_pregnant_tv.setOnClickListener(mClickListener);
		pa_status_baby_tv.setOnClickListener(mClickListener);
		pa_status_boy_tv.setOnClickListener(mClickListener);
		pa_status_girl_tv.setOnClickListener(mClickListener);
		pa_status_date_tv.setOnClickListener(mClickListener);
		pa_status_date_picker.findViewById(R.id.confirm_ib).setOnClickListener(mClickListener);
		pa_status_date_picker.setOnTimeChangeListener(new Picker_DueDate.OnTimeChangeListener() {
			@Override
			public void onTimeChange(Picker_DueDate view, int year, int month, int day) {
				setDate(pa_status_date_picker.getTimeString());
			}
		});
		refreshViews();
		return view;
	}

	private void setDate(String date) {
		// The date goes to the field of the current mode; for example, a picker change in baby
		// mode updates only mBirthday.
		if (mMode == 1) {
			mDuedate = date;
		} else {
			mBirthday = date;
		}
		refreshViews();
	}

	private void refreshViews() {
		String date = mMode == 1 ? mDuedate : mBirthday;
		pa_status_pregnant_tv.setSelected(mMode == 1);
		pa_status_baby_tv.setSelected(mMode != 1);
		pa_status_boy_tv.setSelected(mGender == 1);
		pa_status_girl_tv.setSelected(mGender == 2);
		// Gender choices show only in baby mode, the only mode whose enable check and save use
		// them.
		pa_status_gender_ly.setVisibility(mMode == 1 ? View.GONE : View.VISIBLE);
		pa_status_date_tv.setHint(mMode == 1 ? R.string.setting_duedate_hint : R.string.pa_status_birthday_hint);
		pa_status_date_tv.setText(date);
		// The picker title copies the hint, so it names a due date or a birthday to match the
		// mode.
		pa_status_date_picker.setTitle(pa_status_date_tv.getHint().toString());
		if (mOnRightButtonEnableChanged != null) {
			// Enabled only with a date and, in baby mode, a chosen gender. For example, mode 2
			// with a birthday and gender 0 gives false, and choosing a gender makes it true.
			mOnRightButtonEnableChanged.onRightButtonEnableChanged(!TextUtils.isEmpty(date) && (mMode == 1 || mGender != 0));
		}
	}

	/**
	 * 在后台线程中保存选择结果, 包括身份(mode)
	 */
	public void saveData() {
		UserData data = UserConfig.getUserData();
		// Only the fields of the chosen mode are written; in pregnant mode the stored birthday and
		// gender stay as they were.
		if (mMode == 1) {
			data.setDuedateString(mDuedate);
		} else {
			data.setBirthDayBabyString(mBirthday);
			data.setGenderBaby(mGender);
		}
		data.setMode(mMode);
		// The mode is written both to the user data and to UiConfig.
		UiConfig.setPregnantType(mMode);
		UserConfig.updateUserDataBaseNoThread(mContext);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pa_status_pregnant_tv:
				mMode = 1;
				refreshViews();
				break;
			case R.id.pa_status_baby_tv:
				// 2 is the baby-born value that saveData stores; refreshViews treats any value
				// other than 1 the same way.
				mMode = 2;
				refreshViews();
				break;
			case R.id.pa_status_boy_tv:
				mGender = 1;
				refreshViews();
				break;
			case R.id.pa_status_girl_tv:
				mGender = 2;
				refreshViews();
				break;
			case R.id.pa_status_date_tv:
				// 打开时即取选择器的日期, 不滚动也有值
				pa_status_date_picker.setTimeString(pa_status_date_tv.getText().toString());
				pa_status_date_picker.setVisibility(View.VISIBLE);
				setDate(pa_status_date_picker.getTimeString());
				break;
			case R.id.confirm_ib:
				// Only hides the picker; each scroll has already stored its date through setDate.
				pa_status_date_picker.setVisibility(View.GONE);
				break;
			}
		}
	}
}
