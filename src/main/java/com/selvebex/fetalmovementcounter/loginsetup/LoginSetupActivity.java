/*
 * Runs a two-page flow in a pager that cannot be swiped, with the login fragment at index 0 and
 * PaStatusSetupFragment at index 1. The launching intent's action picks the start page, the title
 * and which title-bar buttons show, and every handler later reads that action. Pages change only
 * through setCurrentItem calls from the skip, back and page handlers, and the page listener sets
 * the buttons for each page. The setup page's done button runs SaveDataAsyncTask. That task shows
 * a progress dialog, saves the fragment's data off the main thread, then opens ToolsJumpActivity,
 * sometimes as a cleared new task, and finishes.
 */
package com.selvebex.fetalmovementcounter.loginsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.CustomViewPager;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LoginSetupActivity extends FragmentActivity {
	/**
	 * These actions select the flow; any other action, or none, leaves the pager on page 0 with no
	 * title set.
	 */
	public static final String ACTION_LOGIN_ONLY = "com.selvebex.fetalmovementcounter.loginsetup.ACTION_LOGIN_ONLY";
	public static final String ACTION_SETUP_ONLY = "com.selvebex.fetalmovementcounter.loginsetup.ACTION_SETUP_ONLY";
	public static final String ACTION_SETUP_ONLY_WITH_UPGRADE = "com.selvebex.fetalmovementcounter.loginsetup.ACTION_SETUP_ONLY_WITH_UPGRADE";
	public static final String ACTION_SETUP_WITH_LOGIN = "com.selvebex.fetalmovementcounter.loginsetup.ACTION_SETUP_WITH_LOGIN";
	private TitleView mTitleView;	
	private CustomViewPager mFragmentContainer;
	private SaveDataAsyncTask saveDataAsyncTask;
	private PaStatusSetupFragment paStatusSetupFragment;
	private WechartLoginFragment wechartLoginFragment;
	private ProgressDialog mProgressDialog;
	private String action;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	/**
	 * List order fixes the page indexes: the login fragment is page 0 and the setup fragment page
	 * 1, and the adapter reads this list directly.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_setup_activity);
		// initView must run before initIntent, which uses the pager, title view and login fragment
		// created there.
		initView();
		initIntent();
	}

	private void initView() {	
		mFragmentContainer   = (CustomViewPager) findViewById(R.id.fragment_contenter);
		// Swiping is turned off, so pages change only through setCurrentItem calls in this class.
		mFragmentContainer.setScrollable(false);
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);
		
		wechartLoginFragment = new WechartLoginFragment();
		wechartLoginFragment.setOnSkipClickListener(OnSkipClickListener);
		paStatusSetupFragment = new PaStatusSetupFragment();
		paStatusSetupFragment.setOnRightButtonEnableChanged(onRightButtonEnableChanged);
		mFragmentList.add(wechartLoginFragment);
		mFragmentList.add(paStatusSetupFragment);
	
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mFragmentContainer.setAdapter(myFragmentPagerAdapter);
		mFragmentContainer.setOnPageChangeListener(mPageListener);
	}
	private void initIntent(){
		Intent intent = getIntent();
		action = intent.getAction();
		// A null or empty action becomes the empty string, so the later action.equals checks never
		// run on null.
		if (TextUtils.isEmpty(action)) {
			action = "";
		} else {
			if (action.equals(ACTION_LOGIN_ONLY)) {
				// 只显示登录界面
				mFragmentContainer.setCurrentItem(0);
				mTitleView.setTitle(getString(R.string.login_title_default));
				if (wechartLoginFragment != null) {
					wechartLoginFragment.setSkipButtonVisibility(View.VISIBLE);
				}

			} else if (action.equals(ACTION_SETUP_ONLY)) {
				// 只显示设置界面
				mTitleView.setTitle(getString(R.string.settings_pregnant_type_tv));
				mFragmentContainer.setCurrentItem(1);

			} else if (action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)) {
				mTitleView.setTitle(getString(R.string.settings_pregnant_type_tv));
				mFragmentContainer.setCurrentItem(1);
				
			}  else if (action.equals(ACTION_SETUP_WITH_LOGIN)) {
				// 显示登陆和设置界面
				mTitleView.setTitle(getString(R.string.login_title_default));
				mFragmentContainer.setCurrentItem(0);
				// In the combined flow the back and done buttons start hidden on the login page,
				// and the page listener shows them on the setup page.
				mTitleView.setLeftButtonVisibility(View.GONE);
				mTitleView.setRightButtonVisibility(View.GONE);
				
			}
		}
	}
	// 如果是登陆并且是setup界面，将左侧返回键和右侧完成键剔除掉，来告诉其不能做这样的操作
	// viewpager翻页监听
	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		public void onPageSelected(int tabIndex) {

			switch (tabIndex) {
			case 0:

				// Returning to page 0 from setup re-applies the per-action button states that
				// initIntent first set.
				if (action.equals(ACTION_LOGIN_ONLY)) {
					if (wechartLoginFragment != null) {
						wechartLoginFragment.setSkipButtonVisibility(View.VISIBLE);
					}
				} else if (action.equals(ACTION_SETUP_WITH_LOGIN)) {
						mTitleView.setLeftButtonVisibility(View.GONE);
						mTitleView.setRightButtonVisibility(View.GONE);
						
				}
				break;
			case 1:
				
					// Entering setup shows both buttons for every action and binds the right
					// button as the done button that starts SaveDataAsyncTask.
					mTitleView.setLeftButtonVisibility(View.VISIBLE);
					mTitleView.setRightButtonVisibility(View.VISIBLE);
					mTitleView.updateRightButton(LoginSetupActivity.this
							.getResources().getString(R.string.cjrl_done),
							mOnTitleSetUpDoneButtonClick);				
				break;
			}

		}
	};
	
	private PaStatusSetupFragment.OnRightButtonEnableChangedListener onRightButtonEnableChanged = new PaStatusSetupFragment.OnRightButtonEnableChangedListener() {
		@Override
		public void onRightButtonEnableChanged(boolean isEnable) {
			// The setup fragment's callback passes a flag that enables or disables the title bar's
			// right (done) button.
			mTitleView.setRightButtonEnabled(isEnable);
		}
	};
	private WechartLoginFragment.OnSkipClickListener OnSkipClickListener = new WechartLoginFragment.OnSkipClickListener() {

		@Override
		public void onOnSkipClick() {
			// In login-only mode, skip opens ToolsJumpActivity in a new task that clears this one;
			// in the combined flow it moves to the setup page; other actions ignore it.
			if (action.equals(ACTION_LOGIN_ONLY))
				{
				startActivity(new Intent(LoginSetupActivity.this,ToolsJumpActivity.class) .setFlags(
		        		Intent.FLAG_ACTIVITY_CLEAR_TOP |
		        		Intent.FLAG_ACTIVITY_NEW_TASK |
		        		Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				else if (action.equals(ACTION_SETUP_WITH_LOGIN)) 
		            mFragmentContainer.setCurrentItem(1);    
		}
	};
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This matches onBackPressed, except that when the activity is not the task root it
			// calls finish directly instead of the default back handling.
			if (action.equals(ACTION_SETUP_WITH_LOGIN)
					&& mFragmentContainer.getCurrentItem() == 1) {
				mFragmentContainer.setCurrentItem(0);
			} else {
				// As task root, nothing lies behind this screen, so leaving is refused with a
				// toast asking the user to finish setup or tap skip.
				if (isTaskRoot()) {
					ToastUtils.showMyToastCenter(LoginSetupActivity.this, "请先完成设置,如不想登录请点跳过");
				}else {
					finish();
				}
				
			}
		}
	};
	private View.OnClickListener mOnTitleSetUpDoneButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A save still running from an earlier tap is cancelled, so only the newest task
			// routes onward and finishes.
			if (saveDataAsyncTask != null
					&& saveDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				saveDataAsyncTask.cancel(true);
				saveDataAsyncTask = null;
			}
			saveDataAsyncTask = new SaveDataAsyncTask();
			saveDataAsyncTask.execute();
		}
	};
	private class SaveDataAsyncTask extends AsyncTask<Void, Void, Void> {
		private int lastMode; // 记录上次的设置结果

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// lastMode is recorded only for the two setup-only actions, because only those are
			// compared in onPostExecute; for other actions it stays 0 and is not read.
			if (action.equals(ACTION_SETUP_ONLY)
					|| action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)) {
				// 如果为设置状态才需要看身份是否发生变化
				lastMode = UserConfig.getUserData().getMode();
			}
			// The dialog is created once and reused, so repeated saves show the same dialog
			// instead of stacking new ones.
			if(mProgressDialog != null) {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			} else {
				mProgressDialog = ProgressDialog.show(LoginSetupActivity.this, null, "正在加载...");
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(paStatusSetupFragment != null){
				// saveData runs on the background thread, and the mode in UserConfig is compared
				// only after it returns.
				paStatusSetupFragment.saveData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// For setup-only, ToolsJumpActivity restarts as a cleared task only if the mode
			// changed (for example 1 before, 2 after); otherwise the screen just finishes. For the
			// upgrade variant, an unchanged mode opens it plainly, and every other action opens it
			// plainly.
			if (action.equals(ACTION_SETUP_ONLY)) {
				
				if (lastMode != UserConfig.getUserData().getMode() ) {
					// 本次设置结果与上次设置结果不同		
					startActivity(new Intent(LoginSetupActivity.this,ToolsJumpActivity.class) .setFlags(
			        		Intent.FLAG_ACTIVITY_CLEAR_TOP |
			        		Intent.FLAG_ACTIVITY_NEW_TASK |
			        		Intent.FLAG_ACTIVITY_CLEAR_TASK));
					
				}
				
			} else if(action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)){
				if (lastMode != UserConfig.getUserData().getMode() ) {
					// 本次设置结果与上次设置结果不同
					startActivity(new Intent(LoginSetupActivity.this,ToolsJumpActivity.class) .setFlags(
			        		Intent.FLAG_ACTIVITY_CLEAR_TOP |
			        		Intent.FLAG_ACTIVITY_NEW_TASK |
			        		Intent.FLAG_ACTIVITY_CLEAR_TASK));
					
				}else {
					startActivity(new Intent(LoginSetupActivity.this,ToolsJumpActivity.class));
				}
			}else {
				startActivity(new Intent(LoginSetupActivity.this,ToolsJumpActivity.class));
			}
			// Each completed save closes this screen, whatever branch ran above.
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (action.equals(ACTION_SETUP_WITH_LOGIN)
				&& mFragmentContainer.getCurrentItem() == 1) {
			// 显示登陆和setup界面 并且显示的为setup界面
			mFragmentContainer.setCurrentItem(0);
		} else {
			if (isTaskRoot()) {
				ToastUtils.showMyToastCenter(LoginSetupActivity.this, "请先完成设置,如不想登录请点跳过");
			}else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Dismissing here keeps the progress dialog from outliving the activity if it is destroyed
		// while a save runs.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}	
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		    super(fm);
		}
		public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

		}
		@Override
		public int getCount() {
			return mFragmentList.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public Fragment getItem(int tabIndex) {
			// Returns the prebuilt instances from mFragmentList instead of creating fragments
			// here.
			return mFragmentList.get(tabIndex);
		}
		
		public int getItemPosition(Object object) {
			// Looks up the fragment by identity: the login fragment yields 0, the setup fragment
			// 1, and any other object POSITION_NONE.
			Fragment f = (Fragment)object;
			for (int i = 0; i < mFragmentList.size(); i++) {
				if (f == mFragmentList.get(i))
					return i;
			}
			return POSITION_NONE;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// These analytics resume calls pair with the pause calls in onPause to time how long the
		// screen is shown.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);//统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
