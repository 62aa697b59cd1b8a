/*
 * Shows the articles published by one media source, chosen by the long extra "mediaId", which is 0
 * when absent. onCreate sets up a list backed by YmkkFeedAdapter and starts LoadMediaTask. The
 * task posts the id to the getMediaContent endpoint in the background. Back on the main thread, it
 * sets the title to the source's name and replaces the list contents. A tapped article goes to
 * YmkkMainFragment.openFeed with channel 0 and its list position; that call reports the click and
 * builds the intent for the screen to open.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个媒体来源的文章列表
 */
public class SubscribeChannelArticleListActivity extends Activity {

	private TitleView title_view;
	private ListView ymkk_list;
	private TextView ymkk_list_empty;
	private YmkkFeedAdapter mAdapter;
	private long mMediaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_list_activity);
		// A missing extra gives 0, and that 0 is what the request sends as the media id.
		mMediaId = getIntent().getLongExtra("mediaId", 0);
		title_view = (TitleView) findViewById(R.id.title_view);
		title_view.updateLeftButton(R.drawable.ymkk_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ymkk_list = (ListView) findViewById(R.id.ymkk_list);
		ymkk_list_empty = (TextView) findViewById(R.id.ymkk_list_empty);
		mAdapter = new YmkkFeedAdapter(this);
		ymkk_list.setAdapter(mAdapter);
		// The empty view shows only while the adapter has no items, so its text serves as both the
		// loading status and the retry prompt.
		ymkk_list.setEmptyView(ymkk_list_empty);
		ymkk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(YmkkMainFragment.openFeed(SubscribeChannelArticleListActivity.this, mAdapter.getItem(position), 0, position));
			}
		});
		// Tapping the empty text starts a new LoadMediaTask, which repeats the whole request.
		ymkk_list_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadMediaTask(SubscribeChannelArticleListActivity.this).execute();
			}
		});
		new LoadMediaTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics SDKs track the session here, and onPause ends it with the matching calls.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	private class LoadMediaTask extends AsyncTask<Void, Void, JSONObject> {
		private Context mContext;

		public LoadMediaTask(Context context) {
			// HttpUtils.httpPost receives the application context rather than the activity.
			mContext = context.getApplicationContext();
		}

		@Override
		protected void onPreExecute() {
			ymkk_list_empty.setText(R.string.loading);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("mediaId", String.valueOf(mMediaId)));
			String result = HttpUtils.httpPost(YmkkMainFragment.ADCO_URL + "getMediaContent", list, mContext);
			// A null or empty body, or one that is not a JSON object, ends with null, which
			// onPostExecute treats as a failed load.
			if (!TextUtils.isEmpty(result)) {
				try {
					return new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// The retry text is set before the null check. A failed load and a load with zero
			// feeds both leave it showing.
			ymkk_list_empty.setText(R.string.ymkk_norecord_try_again);
			if (json == null) {
				return;
			}
			title_view.setTitle(json.optJSONObject("media").optString("name"));
			JSONArray feeds = json.optJSONArray("feeds");
			// The adapter is cleared first, so a retry replaces the list instead of appending to
			// it. Each entry becomes a YmkkFeedData, which reads missing fields as 0 or "".
			mAdapter.clear();
			for (int i = 0; i < feeds.length(); i++) {
				mAdapter.add(new YmkkFeedData(feeds.optJSONObject(i)));
			}
		}
	}
}
