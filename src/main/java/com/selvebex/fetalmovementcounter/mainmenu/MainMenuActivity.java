/*
 * Hosts the main screen as a three-page pager (article feed, tools, settings), with bottom tabs
 * kept in step through tab clicks and page-change callbacks. On a normal start it records launch
 * flags, registers for push, looks up province and city on a worker thread, and opens any deep
 * link in the launch intent. While the screen is resumed, a main-thread Handler repeats two
 * 30-second polls: one posts channel data to a server and shows a red dot on the feed tab for new
 * items, and the other asks the settings fragment whether its tab needs a dot. onPause cancels
 * both polls, and onResume schedules them again and opens content named by a clicked push
 * notification.
 */
package com.selvebex.fetalmovementcounter.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.PopUpWebViewActivity;
import com.selvebex.fetalmovementcounter.ad.AdUtils;
import com.selvebex.fetalmovementcounter.pregnanttools.PregnantToolsFragment;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.setting.SetupFragment;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.util.NetWorkHelper;
import com.selvebex.fetalmovementcounter.views.CustomViewPager;
import com.selvebex.fetalmovementcounter.views.RedTipView;
import com.selvebex.fetalmovementcounter.ymkk.GetPopUpNotificationUrlAsyncTask;
import com.selvebex.fetalmovementcounter.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.fetalmovementcounter.ymkk.YmkkArticalActivity;
import com.selvebex.fetalmovementcounter.ymkk.YmkkChannelData;
import com.selvebex.fetalmovementcounter.ymkk.YmkkMainFragment;
import com.selvebex.fetalmovementcounter.ymkk.YmkkWebViewActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends FragmentActivity {
	
	private FragmentManager mFragmentManager;
	private MyFragmentPagerAdapter mAdapter; 			// Fragment配置适配器
	private CustomViewPager mFragmentContainer;		// 装Fragment的容器
	/**
	 * Holds the three page fragments in pager order, so a list index equals a tab index constant;
	 * the adapter reads this list directly.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	private MyOnPageChangeListener mPageListener;		// 页面切换监听
	
	/**
	 * Pager positions; initViews fills mFragmentList in this order, and onClick, onResume and
	 * onPageSelected map positions back to tabs with them.
	 */
	private final int TAB_INDEX_TOOLS = 1;
	private final int TAB_INDEX_KANKAN = 0;
	private final int TAB_INDEX_SETUP = 2;
	private final int TAB_COUNT = 3;
	private MainMenuBottomTabView mToolsTab;
	private MainMenuBottomTabView mKanKanTab;
	private MainMenuBottomTabView mSetupTab;
	
	private PregnantToolsFragment mPregnantToolsFragment;
	private YmkkMainFragment mKanKanFragment;
	private SetupFragment mSetupFragment;
	
	/**
	 * Red dots are built on first show and reused after that, so both stay null until a dot is
	 * first needed.
	 */
	private RedTipView ymkkRedTipView;
	private RedTipView setupRedTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){//如果意外被杀，保证进入首页
			Intent intent = new Intent(this, MainMenuActivity.class);
			startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
			overridePendingTransition(0, 0);//启动首页的时候不要开场的动画，否则影响后面的过场动画效果
		}else{
			// A zero value means no install time is stored yet, so only the first launch writes it
			// and later launches keep that first value.
			if(UiConfig.getInstallTime() == 0){
				//冷启动初始化安装时间
				UiConfig.setInstallTime(System.currentTimeMillis());
			}
			//标记第一次启动不进入splashActivity的标记
			UiConfig.setFirstShowSplash(false);
			UiConfig.setFirstReturn(false);
			MobclickAgent.onEvent(this, "mainmenu");
			// Registers with the push service and starts its background service before the UI is
			// built.
			XGPushManager.registerPush(this);
			Intent service = new Intent(this, XGPushService.class);
			startService(service);
			setContentView(R.layout.main_menu_activity);
			initViews();
			getAddress();
			// Deep links are read only from the intent that created this activity.
			handleSchemeIntent(getIntent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes user data to storage whenever the system saves instance state.
		UserConfig.updateUserDataBase(this);
	}

	/**
	 * Runs the location-to-address lookup on a new thread so it stays off the UI thread. A null
	 * result leaves the stored province and city unchanged, while an empty entry stores "" so an
	 * older value is not kept.
	 */
	private void getAddress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] res = AdUtils.getAddress(MainMenuActivity.this, CommonUtil.getLocation(MainMenuActivity.this));
				if (res != null) {
					String pString = res[0];
					String cString = res[1];
					if (!TextUtils.isEmpty(pString)) {
						UiConfig.setLastProvince(pString);
					} else {
						UiConfig.setLastProvince("");
					}
					if (!TextUtils.isEmpty(cString)) {
						UiConfig.setLastCity(cString);
					} else {
						UiConfig.setLastCity("");
					}
				}
			}
		}).start();
	}
	
	/**
	 * Builds the fragments once and wires the settings fragment's red-dot callback: state 0 hides
	 * the settings dot and any other value shows it. The feed tab starts selected to match the
	 * pager's first page, position 0.
	 */
	private void initViews() {
		mFragmentContainer = (CustomViewPager) findViewById(R.id.fragment_contenter);
		mPregnantToolsFragment = new PregnantToolsFragment();
		mKanKanFragment = new YmkkMainFragment();
		mSetupFragment = new SetupFragment();
		mSetupFragment.setOnRedTipStateChangeListener(new SetupFragment.OnRedTipStateChangeListener(){

			@Override
			public void onRedTipStateChange(int state) {
				if(state == 0){
					clearSetupRedTip();
				}else{
					showSetupRedTip();
				}
			}
			
		});
		
		// Clearing first keeps the list at exactly TAB_COUNT entries; the default branch puts the
		// tools fragment at index 1.
		mFragmentList.clear();
		for (int tabIndex = 0; tabIndex < TAB_COUNT; tabIndex++) {
			switch(tabIndex){
			case TAB_INDEX_KANKAN:
				mFragmentList.add(mKanKanFragment);
				break;
			case TAB_INDEX_SETUP:
				mFragmentList.add(mSetupFragment);
				break;
			default:
				mFragmentList.add(mPregnantToolsFragment);
				break;
			}
		}
		
		mFragmentManager = getSupportFragmentManager();
		
		mAdapter = new MyFragmentPagerAdapter(mFragmentManager);
		// The adapter sizes and fills pages from mFragmentList, so the list must be complete
		// before it is attached.
		mFragmentContainer.setAdapter(mAdapter);
		
		mToolsTab = (MainMenuBottomTabView) findViewById(R.id.mainmenu_tab_tools);
		mToolsTab.setImageResource(R.drawable.mainmenu_tab_tools);
		mToolsTab.setText(R.string.mainmenu_tab_tools);
		mToolsTab.setOnClickListener(mOnTabClick);
		
		mKanKanTab = (MainMenuBottomTabView) findViewById(R.id.mainmenu_tab_kankan);
		mKanKanTab.setImageResource(R.drawable.mainmenu_tab_kankan);
		mKanKanTab.setText(R.string.mainmenu_tab_kankan);
		mKanKanTab.setSelected(true);
		mKanKanTab.setOnClickListener(mOnTabClick);
		
		mSetupTab = (MainMenuBottomTabView) findViewById(R.id.mainmenu_tab_setup);
		mSetupTab.setImageResource(R.drawable.mainmenu_tab_setup);
		mSetupTab.setText(R.string.mainmenu_tab_setup);
		mSetupTab.setOnClickListener(mOnTabClick);
		
		mPageListener = new MyOnPageChangeListener();
		mFragmentContainer.setOnPageChangeListener(mPageListener);
	}
	
	/**
	 * Schedules the first feed-count poll 30 seconds ahead; removing any pending message first
	 * keeps only one queued, so repeated resumes do not stack timers.
	 */
	private void postGetYmkkCount() {
		handler.removeMessages(30004);
		handler.sendEmptyMessageDelayed(30004, 30 * 1000);
	}
	
	/**
	 * Reschedules itself before any work, so polling keeps its 30-second rhythm even when offline
	 * or when the request fails. The request runs on a worker thread, and the result returns to
	 * the main thread as message 30003.
	 */
	private void getYmkkCount() {
		handler.removeMessages(30004);
		handler.sendEmptyMessageDelayed(30004, 30 * 1000);
		if(NetWorkHelper.isNetworkConnected(MainMenuActivity.this)){
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
		            NameValuePair pair1 = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
		            int type = UserConfig.getUserData().getMode();
		            NameValuePair pair2 = new BasicNameValuePair("userStatus", String.valueOf(type));
		            NameValuePair pair3;
		            // mode 1: pregnant, send the due date; otherwise send the baby's birthday
		            if (type == 1) {
		            	String dueDateString = UserConfig.getUserData().getDuedateString();
		            	// Dates are parsed as yyyy-MM-dd into milliseconds, then divided by 1000
		            	// so the server gets seconds, e.g. 1500000000000 ms is sent as 1500000000.
		            	long dueDateL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dueDateString);
		            	pair3 = new BasicNameValuePair("duedate", String.valueOf(dueDateL/1000));
		            } else {
		            	String birthdayString = UserConfig.getUserData().getBirthDayBabyString();
				        long birthdayL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", birthdayString);
		            	pair3 = new BasicNameValuePair("birthdate", String.valueOf(birthdayL / 1000));
		            } 
		            list.add(pair1);
		            list.add(pair2);
		            list.add(pair3);
		            // With no stored channels, nothing is sent and no result message is posted, so
		            // the dot keeps its current state.
		            ArrayList<YmkkChannelData> ymkkChannelDatas = ProviderUtil.getYmkkChannelData(getContentResolver(), UiConfig.getYmkkChannel());
					if (ymkkChannelDatas != null && !ymkkChannelDatas.isEmpty()) {
						StringBuilder channelSb = new StringBuilder();
	                    StringBuilder lastUpdateSb = new StringBuilder();
	                    // Builds two parallel comma lists in the same order, e.g. channels 3 and 7
	                    // with request times 100 and 200 give "3,7" and "100,200"; no comma
	                    // follows the last entry.
	                    for (int i = 0; i < ymkkChannelDatas.size(); i++) {
							YmkkChannelData channelData = ymkkChannelDatas.get(i);
	                        channelSb.append(String.valueOf(channelData.getChannel_id()));
	                        lastUpdateSb.append(channelData.getLast_request_time());
	                        if (i != ymkkChannelDatas.size() - 1) {
	                            channelSb.append(",");
	                            lastUpdateSb.append(",");
	                        }
	                    }
	                    NameValuePair pair4 = new BasicNameValuePair("channelList", channelSb.toString());
	                    NameValuePair pair5 = new BasicNameValuePair("lastUpdateTime", lastUpdateSb.toString());
	                    list.add(pair4);
	                    list.add(pair5);
	                    String provinceLocation = UiConfig.getLastProvince();
	                    if (TextUtils.isEmpty(provinceLocation)) {
	                        provinceLocation = "";
	                    }
	                    list.add(new BasicNameValuePair("pr", provinceLocation));
	                    String cityLocation = UiConfig.getLastCity();
	                    if (TextUtils.isEmpty(cityLocation)) {
	                        cityLocation = "";
	                    }
	                    list.add(new BasicNameValuePair("ci", cityLocation));
	                    // Blocking POST on this worker thread; an empty result skips all updates.
	                    String result = HttpUtils.httpPost("http://api.counter-backend.example/adco/v2.1/getNewContentInfo", list,MainMenuActivity.this);
	                    if (!TextUtils.isEmpty(result)) {
	                        try {
	                            // The response is read as a JSON object keyed by channel id.
	                            // Channels missing from it keep their old count and add nothing to
	                            // the total, e.g. {"3":2,"7":1} sets counts 2 and 1 and totals 3.
	                            JSONObject json = new JSONObject(result);
	                            int count = 0;
	                            for (int j = 0; j < ymkkChannelDatas.size(); j++) {
	                                YmkkChannelData channelData = ymkkChannelDatas.get(j);
	                                if (json.has(String.valueOf(channelData.getChannel_id()))) {
	                                    int cCount = json.optInt(String.valueOf(channelData.getChannel_id()));
	                                    count += cCount;
	                                    channelData.setCount(cCount);
	                                }
	                            }
	                            // The total goes in arg1 and the updated channel list in obj,
	                            // because views may only be touched on the main thread.
	                            Message msg = handler.obtainMessage();
	                            msg.what = 30003;
	                            msg.arg1 = count;
	                            msg.obj = ymkkChannelDatas;
	                            handler.sendMessage(msg);
	                        } catch (JSONException e) {
	                        	e.printStackTrace();
							}
	                    }
					}
				}
			}).start();
		}
	}
	
	/**
	 * Hides the feed dot first, then shows it only for a positive total, handing the updated
	 * per-channel counts to the feed fragment in that case; a total of 0 leaves the dot hidden.
	 */
	private void setYmkkCount(int count, ArrayList<YmkkChannelData> ymkkChannelDatas) {
		if(ymkkRedTipView != null){
			ymkkRedTipView.setVisibility(View.GONE);
		}
		if(count > 0){
			if (ymkkChannelDatas != null && !ymkkChannelDatas.isEmpty() && mKanKanFragment != null) {
            	mKanKanFragment.setYmkkChannelData(ymkkChannelDatas);
            }
			if(ymkkRedTipView == null){
				ymkkRedTipView = new RedTipView(this, mKanKanTab);
			}
			ymkkRedTipView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the feed dot without stopping polling; the next poll with a positive total shows it
	 * again.
	 */
	public void clearYmkkCount() {
		if(ymkkRedTipView != null){
			ymkkRedTipView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Schedules the settings red-dot check 30 seconds ahead, keeping at most one such message
	 * queued.
	 */
	private void postSetupGetRedTipState() {
		handler.removeMessages(30005);
		handler.sendEmptyMessageDelayed(30005, 30 * 1000);
	}

	/**
	 * Reschedules itself, then asks the settings fragment for its state; the answer arrives
	 * through the listener set in initViews.
	 */
	private void getSetupRedTipState() {
		handler.removeMessages(30005);
		handler.sendEmptyMessageDelayed(30005, 30 * 1000);
		if (mSetupFragment != null) {
			mSetupFragment.getSetupRedTipState(this);
		}
	}
	
	/**
	 * Creates the dot on the settings tab on first use and makes it visible.
	 */
	private void showSetupRedTip(){
		if(setupRedTipView != null){
			setupRedTipView.setVisibility(View.GONE);
		}
		if(setupRedTipView == null){
			setupRedTipView = new RedTipView(this, mSetupTab);
		}
		setupRedTipView.setVisibility(View.VISIBLE);
	}
	
	public void clearSetupRedTip(){
		if(setupRedTipView != null){
			setupRedTipView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Any view other than the feed or settings tab maps to the tools page. Tapping the feed tab
	 * while the feed page is already shown reloads the feed's current content as well.
	 */
	private View.OnClickListener mOnTabClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index = TAB_INDEX_TOOLS;
			if (v == mKanKanTab) {
				index = TAB_INDEX_KANKAN;
			} else if(v == mSetupTab){
				index = TAB_INDEX_SETUP;
			}
			if(index == TAB_INDEX_KANKAN && mFragmentContainer.getCurrentItem() == TAB_INDEX_KANKAN){
				mKanKanFragment.reloadCurrentFragment();
			}
			mFragmentContainer.setCurrentItem(index);
		}
	};

	/**
	 * Acts only on schemes starting with "adding" and on two link forms: mediaOpen opens a
	 * subscribed channel's article list, and content?contentId opens one article.
	 */
	private void handleSchemeIntent(Intent intent) {
		String scheme = intent.getScheme();
		if(!TextUtils.isEmpty(scheme) && scheme.startsWith("adding")){
			String actionString = intent.getDataString();
			if(!TextUtils.isEmpty(actionString)){
				if(actionString.startsWith("adding://adco/mediaOpen")){
					String mediaIdString = actionString.substring(actionString.indexOf("mediaId=")+8).split("&")[0];
					if(!TextUtils.isEmpty(mediaIdString) && TextUtils.isDigitsOnly(mediaIdString)){
						long mediaId = Long.valueOf(mediaIdString);
						Intent it = new Intent(this, SubscribeChannelArticleListActivity.class);
						it.putExtra("mediaId", mediaId);
						startActivity(it);
					}
				}else if(actionString.startsWith("adding://adco/content?contentId")){
					// Same cut for "contentId=": the text up to the next '&', accepted only if it
					// is all digits.
					String contentIdString = actionString.substring(actionString.indexOf("contentId=")+10).split("&")[0];
					if(!TextUtils.isEmpty(contentIdString) && TextUtils.isDigitsOnly(contentIdString)){
						long contentId = Long.valueOf(contentIdString);
						openContent(contentId);
					}
				}
			}
		}
	}
	
	private void openContent(long contentId){
		Intent it = new Intent(this,YmkkArticalActivity.class);
		it.putExtra("artical_content_id", contentId);
		startActivity(it);
		
	}

	/**
	 * Fetches a pop-up notification URL in the background and, when the result is non-empty, opens
	 * it in a pop-up web view screen.
	 */
	@SuppressWarnings("unused")
	private void checkNotificationPopup(boolean isNewInstalled) {
		
		GetPopUpNotificationUrlAsyncTask getPopupTask = new GetPopUpNotificationUrlAsyncTask(this, isNewInstalled){

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String popupNotificationUrl = result;
				if(!TextUtils.isEmpty(popupNotificationUrl)){
					Intent it = new Intent(MainMenuActivity.this, PopUpWebViewActivity.class);
					it.putExtra("load_url", popupNotificationUrl);
					MainMenuActivity.this.startActivity(it);
				}
			}
		};
		getPopupTask.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removing both pending poll messages stops both polling loops while the screen is not in
		// the foreground; onResume restarts them.
		handler.removeMessages(30004);
		handler.removeMessages(30005);
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// The first polls run 30 seconds after resuming, not straight away.
		postGetYmkkCount();
		postSetupGetRedTipState();
		// Logs a display event for whichever page is showing, using the same event names as
		// onPageSelected.
		int curr = mFragmentContainer.getCurrentItem();
		switch (curr) {
		case TAB_INDEX_KANKAN:
			MobclickAgent.onEvent(this, "adco_display");
			break;
		case TAB_INDEX_SETUP:
			MobclickAgent.onEvent(this, "misc_display");
			break;
		default:
			MobclickAgent.onEvent(this,"tool_display");
			break;
		}
		
		// 自定义行为打开activity的话在这里加上
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {// 判断是否来自信鸽的打开方式
			String customContent = click.getCustomContent();// 获取自定义key-value
			try {
				// Only push content whose "type" is "protocol" is acted on, and only for the three
				// command prefixes below. A malformed JSON body or a non-numeric id is caught at
				// the end, so nothing opens.
				JSONObject json = new JSONObject(customContent);
				String typeS = json.optString("type");
				if (!TextUtils.isEmpty(typeS)) {
					if (typeS.equals("protocol")) {
						String actionCommand = json.optString("protocol");
						if (!TextUtils.isEmpty(actionCommand)) {
							if (actionCommand.startsWith("adding://adco/content")) {
								MobclickAgent.onEvent(this,"push_adco_content_normal_click");
								Intent it = new Intent();
								it.setClass(this, YmkkArticalActivity.class);
								// The id is the text after "contentId=" up to the next '&'; the
								// full command is passed along with the push action.
								long contentId = Long.valueOf(actionCommand.substring(actionCommand.indexOf("contentId=")+10).split("&")[0]);
								it.putExtra("artical_content_id", contentId);
								it.putExtra("artical_action_command", actionCommand);
								it.setAction("com.selvebex.fetalmovementcounter.ymkk.ACTION_PUSH");
								startActivity(it);
							} else if(actionCommand.startsWith("adding://adco/webview")){
								try {
									Intent it = new Intent();
									it.setClass(this, YmkkWebViewActivity.class);
									String urlString = actionCommand.substring(actionCommand.indexOf("url=")+4);
									urlString = URLDecoder.decode(urlString, "utf-8");
									it.putExtra("url", urlString);
									startActivity(it);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (actionCommand.startsWith("adding://adm")) {
								// the action type is parsed but not used; the article page is always opened,
								// also when the type is missing or not a number
								try {
									Integer.valueOf(actionCommand.substring(actionCommand.indexOf("=") + 1, actionCommand.indexOf("&")));
								} catch (NumberFormatException | IndexOutOfBoundsException e) {
									e.printStackTrace();
								}
								String contentIdString = actionCommand.substring(actionCommand.lastIndexOf("=") + 1, actionCommand.length()).trim();
								long contentId = Long.valueOf(contentIdString);
								Intent it = new Intent();
								it.setClass(this, YmkkArticalActivity.class);
								it.setAction("com.selvebex.fetalmovementcounter.ymkk.ACTION_PUSH");
								it.putExtra("artical_content_id", contentId);
								startActivity(it);
							}
						}
					}
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so these messages run
	 * there: 30004 and 30005 start the two polls, and 30003 carries a poll result back from the
	 * worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30004:
				getYmkkCount();
				break;
			case 30003:
				int ymkkCount = msg.arg1;
				@SuppressWarnings("unchecked")
				ArrayList<YmkkChannelData> ymkkChannelDatas = (ArrayList<YmkkChannelData>) msg.obj;
				setYmkkCount(ymkkCount, ymkkChannelDatas);
				break;
			case 30005:
				getSetupRedTipState();
				break;
			}
		}
	};

	/**
	 * Pages come straight from mFragmentList, so the count and the page for each position follow
	 * that list.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
		}

		@Override
		public int getCount() {
			return MainMenuActivity.this.mFragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int tabIndex) {
			return MainMenuActivity.this.mFragmentList.get(tabIndex);
		}

		/**
		 * Finds a fragment's position by identity in the list; a fragment no longer in the list
		 * yields POSITION_NONE, which makes the pager drop its page on a data-set change.
		 */
		@Override
		public int getItemPosition(Object obj) {
			Fragment fragment = (Fragment) obj;
			
			for (int tabIndex = 0; tabIndex < MainMenuActivity.this.mFragmentList.size(); tabIndex++) {
				if(fragment == MainMenuActivity.this.mFragmentList.get(tabIndex)){
					return tabIndex;
				}
			}
			
			return POSITION_NONE;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int tabIndex) {
			switch(tabIndex){
			case TAB_INDEX_KANKAN:
				MobclickAgent.onEvent(MainMenuActivity.this,"adco_display");
				mToolsTab.setSelected(false);
				mKanKanTab.setSelected(true);
				mSetupTab.setSelected(false);
				break;
			case TAB_INDEX_SETUP:
				MobclickAgent.onEvent(MainMenuActivity.this,"misc_display");
				mToolsTab.setSelected(false);
				mKanKanTab.setSelected(false);
				mSetupTab.setSelected(true);
				break;
			default:
				MobclickAgent.onEvent(MainMenuActivity.this,"tool_display");
				mToolsTab.setSelected(true);
				mKanKanTab.setSelected(false);
				mSetupTab.setSelected(false);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
