/*
 * Shows the channel bar and the current channel's feed list. LoadFeedTask does all I/O in the
 * background. It takes channels from the provider, filtered by the saved id list in UiConfig; when
 * none are stored and the device is online, it fetches them from getChannelList and stores them.
 * It then fetches the current channel's feed into the cache and reads the list back from the
 * cache, so offline use shows the last stored items. onPostExecute adopts the channel list on
 * first load, clamps the selection, clears its new-item count, redraws the bar and fills the
 * adapter.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.ad.AdUtils;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.search.SearchActivity;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.util.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看看：频道栏和当前频道的资讯，资讯缓存在 ymkk_feed_cache，无网络时显示上次的内容
 */
public class YmkkMainFragment extends Fragment {

	/**
	 * Each request appends its method name to this base, such as getFeed, getChannelList or
	 * getContent.
	 */
	public static final String ADCO_URL = "http://api.counter-backend.example/adco/v2.1/";

	private LinearLayout ymkk_channel_bar;
	private ListView ymkk_feed_list;
	private TextView ymkk_feed_empty;
	private YmkkFeedAdapter mAdapter;
	private ArrayList<YmkkChannelData> mChannels;
	/**
	 * An index into mChannels, not a channel id. It is clamped to the list size after each load.
	 */
	private int mCurrentChannel = 0;
	/**
	 * Only the latest task is kept, so reloadCurrentFragment can cancel it.
	 */
	private LoadFeedTask mLoadFeedTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ymkk_main_fragment, container, false);
		ymkk_channel_bar = (LinearLayout) view.findViewById(R.id.ymkk_channel_bar);
		ymkk_feed_list = (ListView) view.findViewById(R.id.ymkk_feed_list);
		ymkk_feed_empty = (TextView) view.findViewById(R.id.ymkk_feed_empty);
		mAdapter = new YmkkFeedAdapter(getActivity());
		ymkk_feed_list.setAdapter(mAdapter);
		ymkk_feed_list.setEmptyView(ymkk_feed_empty);
		ymkk_feed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(openFeed(getActivity(), mAdapter.getItem(position),
						(int) mChannels.get(mCurrentChannel).getChannel_id(), position));
			}
		});
		MyClickListener listener = new MyClickListener();
		ymkk_feed_empty.setOnClickListener(listener);
		view.findViewById(R.id.ymkk_search_btn).setOnClickListener(listener);
		// Clearing the list makes the next load adopt a fresh channel list. Until that load
		// finishes, setYmkkChannelData does nothing.
		mChannels = null;
		reloadCurrentFragment();
		return view;
	}

	/**
	 * 重新请求当前频道
	 */
	public void reloadCurrentFragment() {
		// This method can be called from outside before onCreateView has run; a null list view
		// means there is nothing to show yet.
		if (ymkk_feed_list == null) {
			return;
		}
		if (mLoadFeedTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slow response
			// for the previous channel cannot overwrite the new one.
			mLoadFeedTask.cancel(true);
		}
		ymkk_feed_empty.setText(R.string.loading);
		mLoadFeedTask = new LoadFeedTask(getActivity());
		mLoadFeedTask.execute();
	}

	/**
	 * 显示每个频道的新内容数
	 */
	public void setYmkkChannelData(ArrayList<YmkkChannelData> list) {
		// Counts that arrive before the first load completes are dropped.
		if (mChannels == null) {
			return;
		}
		// Matches incoming counts to channels by id. Ids not in mChannels are ignored, and
		// channels not in the incoming list keep their count.
		for (YmkkChannelData data : list) {
			for (YmkkChannelData channel : mChannels) {
				if (channel.getChannel_id() == data.getChannel_id()) {
					channel.setCount(data.getCount());
				}
			}
		}
		updateChannelBar();
	}

	private void updateChannelBar() {
		// The bar is rebuilt from scratch on every change, so each selection or count update means
		// a full redraw.
		ymkk_channel_bar.removeAllViews();
		for (int i = 0; i < mChannels.size(); i++) {
			YmkkChannelData channel = mChannels.get(i);
			TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ymkk_channel_item, ymkk_channel_bar, false);
			// For example, a channel "Health" with count 3 reads "Health 3"; with count 0 it reads
			// just "Health".
			tv.setText(channel.getCount() > 0 ? channel.getChannel_name() + " " + channel.getCount() : channel.getChannel_name());
			tv.setSelected(i == mCurrentChannel);
			// The tag holds the index, so the click handler knows which channel was chosen.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new channel is selected and highlighted before the reload starts.
					mCurrentChannel = (Integer) v.getTag();
					updateChannelBar();
					reloadCurrentFragment();
				}
			});
			ymkk_channel_bar.addView(tv);
		}
	}

	/**
	 * 按资讯的打开方式返回要打开的界面，并上报点击
	 */
	public static Intent openFeed(final Context context, final YmkkFeedData feed, final int cid, final int position) {
		// The click is reported on its own thread as soon as the intent is requested, whether or
		// not the caller goes on to start it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AdUtils.contentClick(context, cid, position, feed.getContentId());
			}
		}).start();
		Intent it = new Intent();
		// The action command's prefix picks the in-app web view, which loads content_url. Any
		// other value opens the native article screen by content id.
		if (feed.getActionCommand().startsWith("adding://adco/webview")) {
			it.setClass(context, YmkkWebViewActivity.class);
			it.putExtra("url", feed.getContentUrl());
		} else {
			it.setClass(context, YmkkArticalActivity.class);
			it.putExtra("artical_content_id", feed.getContentId());
		}
		return it;
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ymkk_search_btn:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			case R.id.ymkk_feed_empty:
				reloadCurrentFragment();
				break;
			}
		}
	}

	/**
	 * 频道表为空时先取频道列表；有网络时取当前频道的资讯写入缓存，再从缓存读出
	 */
	private class LoadFeedTask extends AsyncTask<Void, Void, ArrayList<YmkkFeedData>> {
		private Context mContext;
		private ArrayList<YmkkChannelData> mChannelList;

		public LoadFeedTask(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		protected ArrayList<YmkkFeedData> doInBackground(Void... params) {
			ContentResolver resolver = mContext.getContentResolver();
			boolean connected = NetWorkHelper.isNetworkConnected(mContext);
			mChannelList = ProviderUtil.getYmkkChannelData(resolver, UiConfig.getYmkkChannel());
			// The channel list is fetched only when nothing is stored and the device is online;
			// otherwise the stored list is used as is.
			if ((mChannelList == null || mChannelList.isEmpty()) && connected) {
				try {
					String result = HttpUtils.httpPost(ADCO_URL + "getChannelList", new ArrayList<NameValuePair>(), mContext);
					if (!TextUtils.isEmpty(result)) {
						JSONArray array = new JSONObject(result).getJSONArray("channels");
						StringBuilder ids = new StringBuilder();
						ArrayList<YmkkChannelData> channels = new ArrayList<YmkkChannelData>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							channels.add(new YmkkChannelData(json.getLong("channel_id"), json.getString("channel_name"), 0));
							// Builds a comma-separated id list; channels 5, 7 and 9 give "5,7,9".
							// getLong and getString throw on a missing field, and since storing
							// happens after the loop, one bad entry means no channels are saved.
							ids.append(i == 0 ? "" : ",").append(json.getLong("channel_id"));
						}
						ProviderUtil.addYmkkChannelData(resolver, channels);
						UiConfig.setYmkkChannel(ids.toString());
						mChannelList = channels;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (mChannelList == null || mChannelList.isEmpty()) {
				return null;
			}
			// The index is clamped to the last channel; with mCurrentChannel 4 and three channels,
			// index 2 is used.
			long channelId = mChannelList.get(Math.min(mCurrentChannel, mChannelList.size() - 1)).getChannel_id();
			if (connected) {
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("channelId", String.valueOf(channelId)));
					String result = HttpUtils.httpPost(ADCO_URL + "getFeed", list, mContext);
					if (!TextUtils.isEmpty(result)) {
						// getJSONArray throws when "feeds" is missing. The exception is caught,
						// the cache stays as it was, and the cached list is still returned.
						JSONArray array = new JSONObject(result).getJSONArray("feeds");
						ArrayList<YmkkFeedData> feeds = new ArrayList<YmkkFeedData>();
						for (int i = 0; i < array.length(); i++) {
							feeds.add(new YmkkFeedData(array.getJSONObject(i)));
						}
						ProviderUtil.updateYmkkFeedCache(resolver, channelId, feeds);
						// The request time is recorded in seconds, only after the cache has been
						// updated.
						ProviderUtil.updateYmkkChannelRequestTime(resolver, channelId, System.currentTimeMillis() / 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The list always comes from the cache, online or not, so a failed fetch still shows
			// the previous items.
			return ProviderUtil.getYmkkFeedCache(resolver, channelId);
		}

		@Override
		protected void onPostExecute(ArrayList<YmkkFeedData> result) {
			// A detached fragment has no activity, so all UI work is skipped.
			if (getActivity() == null) {
				return;
			}
			ymkk_feed_empty.setText(R.string.ymkk_norecord_try_again);
			if (mChannelList == null || mChannelList.isEmpty()) {
				return;
			}
			// Only the first load adopts the task's list. Later loads keep the existing objects,
			// so counts set through setYmkkChannelData survive.
			if (mChannels == null) {
				mChannels = mChannelList;
			}
			mCurrentChannel = Math.min(mCurrentChannel, mChannels.size() - 1);
			// Viewing a channel clears its new-item count.
			mChannels.get(mCurrentChannel).setCount(0);
			updateChannelBar();
			// 没有频道还有新内容时去掉看看tab的红点
			int count = 0;
			for (YmkkChannelData channel : mChannels) {
				count += channel.getCount();
			}
			if (count == 0) {
				((MainMenuActivity) getActivity()).clearYmkkCount();
			}
			// The items are replaced on every load; a null cache result leaves the list empty.
			mAdapter.clear();
			if (result != null) {
				mAdapter.addAll(result);
			}
		}
	}
}
