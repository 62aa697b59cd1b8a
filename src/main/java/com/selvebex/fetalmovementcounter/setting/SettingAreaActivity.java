/*
 * Lets the user search for a city and save it as their location. Typing in the search box is
 * debounced through a Handler: each keystroke cancels the pending message and posts a new one 200
 * ms later. Only when that message fires does the adapter ask CityIds for matches and redraw the
 * list. Tapping a row maps its position to a city id, turns the id into a name through CityIds,
 * stores it in UserConfig, persists it and closes the screen. The adapter reads its matches from
 * mCityIds, which onCreate assigns before the adapter is built.
 */
package com.selvebex.fetalmovementcounter.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingAreaActivity extends Activity {

	private LocationListAdapter mLocationListAdapter;

	private TitleView mTitleView;

	private EditText mLocationEditor;

	private ListView mLocationList;

	/**
	 * Shared with the adapter, which queries it on every keyword change.
	 */
	private CityIds  mCityIds;
	private ImageView setting_area_cancle;
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mOnLocationDoneClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}

	};

	private AdapterView.OnItemClickListener mOnItemClickLitener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			CityIds cityIds = CityIds.getInstance(SettingAreaActivity.this);
			// The position is turned into a city id and then back into a name through CityIds, so
			// the stored location is the name CityIds returns for that id, not the text shown in
			// the row.
			UserConfig.getUserData().setLocation(
					cityIds.getCityName(mLocationListAdapter
							.getItemCityId(position)));
			// updateUserDataBase is called after the setter so the new location is written through
			// before finish closes the screen.
			UserConfig.updateUserDataBase(getApplicationContext());
			finish();
		}

	};

	/**
	 * Delay in milliseconds. For example, three letters typed 100 ms apart send one refresh, 200
	 * ms after the last letter.
	 */
	private static final int POST_DELAY_TEXT_CHANGE = 200;
	private static final int MSG_ID_TEXT_CHANGED = 1;
	// Debounces search input: the list is only refreshed after typing pauses
	private TextWatcher mSearchBoxTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Removing the pending message first means only the latest keystroke's message
			// survives; without it every keystroke would trigger its own list refresh.
			mTextChangeHandler.removeMessages(MSG_ID_TEXT_CHANGED);
			mTextChangeHandler.sendEmptyMessageDelayed(MSG_ID_TEXT_CHANGED,
					POST_DELAY_TEXT_CHANGE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private Handler mTextChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ID_TEXT_CHANGED:
				// The text is read when the message fires, not when the key was pressed, so the
				// search uses whatever the box holds after the pause.
				if (mLocationListAdapter != null) {
					mLocationListAdapter.setLocationKeyWords(mLocationEditor
							.getText().toString());
				}
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_area);

		mTitleView = (TitleView) findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color),
				getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.settings_account_tv));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);

		mLocationEditor = (EditText) findViewById(R.id.location_search_box);
		mLocationEditor.addTextChangedListener(mSearchBoxTextWatcher);
		setting_area_cancle = (ImageView) findViewById(R.id.setting_area_cancle);
		setting_area_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, so the list is refreshed with empty
				// keywords 200 ms later.
				mLocationEditor.setText("");
				mLocationEditor.setHint("请输入您所在的城市名");
			}
		});
		mLocationList = (ListView) findViewById(R.id.location_search_result_list);
		mCityIds = CityIds.getInstance(SettingAreaActivity.this);
		// The adapter starts with an empty list, so no rows show until the first search message
		// fires.
		mLocationListAdapter = new LocationListAdapter(SettingAreaActivity.this);
		mLocationList.setAdapter(mLocationListAdapter);
		mLocationList.setOnItemClickListener(mOnItemClickLitener);

	}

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

	private class LocationListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Each entry comes from CityIds, with index 0 the city id and index 1 the display name.
		 * The whole list is replaced on each search.
		 */
		private ArrayList<String[]> mLocations = new ArrayList<String[]>();

		/**
		 * Row views are cached by city id and reused instead of convertView, so two cities with
		 * the same name get a view each.
		 */
		private HashMap<String, View> mViewHolder = new HashMap<String, View>();

		public LocationListAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
		}

		private String mLocationKeyWords;

		public void setLocationKeyWords(String keyWords) {

			mLocationKeyWords = keyWords;
			// The list reference is swapped for the new result, and notifyDataSetChanged makes the
			// ListView call getCount and getView again.
			mLocations = mCityIds.getCityListByKeyWords(mLocationKeyWords);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLocations.size();
		}

		@Override
		public String getItem(int position) {

			// Positions past the end return null instead of throwing.
			return position < mLocations.size() ? mLocations.get(position)[1]
					: null;
		}

		public String getItemCityId(int position) {
			return position < mLocations.size() ? mLocations.get(position)[0]
					: null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Item views are cached per city id
			View itemView = null;
			// The cache is keyed by id and never cleared, so a city that reappears in a later
			// search gets back the view built the first time, with its name already set.
			if (mViewHolder.containsKey(getItemCityId(position))) {
				itemView = mViewHolder.get(getItemCityId(position));
			} else {
				itemView = mInflater.inflate(
						R.layout.settings_location_list_item, null);
				TextView cityNameView = (TextView) itemView
						.findViewById(R.id.settings_search_city_name);
				cityNameView.setText(getItem(position));
				mViewHolder.put(getItemCityId(position), itemView);
			}

			return itemView;
		}
	}
}
