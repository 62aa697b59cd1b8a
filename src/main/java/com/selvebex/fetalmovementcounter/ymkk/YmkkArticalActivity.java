/*
 * Loads one article by id from the getContent endpoint, lets the user bookmark it in the local
 * collection table for the current user, and shares its link to WeChat. onCreate reads the
 * bookmark state from the content provider before the article arrives, so the collect label is
 * correct from the start. LoadArticalTask then fills the text views, keeps the JSON in mArtical
 * and reveals the tools bar. The bookmark and share handlers read mArtical, so they rely on that
 * load having finished. Each bookmark toggle writes or deletes a row, flips mCollected, updates
 * the activity result and reports the event on a background thread.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.ad.AdUtils;
import com.selvebex.fetalmovementcounter.provider.Provider.YmkkFeedCollectionColumns;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.selvebex.fetalmovementcounter.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章：标题、来源、时间和正文（也从推送以 ACTION_PUSH 打开）；收藏到 ymkk_feed_collection，分享到微信。
 * 收藏状态改变时返回 1
 */
public class YmkkArticalActivity extends Activity {

	/**
	 * Matches a bookmark row by article id and user id. collectionArgs fills the two placeholders
	 * in that same order.
	 */
	private static final String COLLECTION_WHERE = YmkkFeedCollectionColumns.CONTENT_ID + "=? and " + YmkkFeedCollectionColumns.UUID + "=?";

	private TitleView title_view;
	private TextView ymkk_artical_title;
	private TextView ymkk_artical_info;
	private TextView ymkk_artical_content;
	private View ymkk_artical_tools;
	private TextView ymkk_artical_collect;
	private long mContentId;
	private JSONObject mArtical;
	private boolean mCollected;
	/**
	 * The bookmark state when the screen opened. setResult compares against it, so toggling twice
	 * ends back at RESULT_CANCELED.
	 */
	private boolean mCollectedAtStart;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_artical_activity);
		mContentId = getIntent().getLongExtra("artical_content_id", 0);
		title_view = (TitleView) findViewById(R.id.title_view);
		title_view.updateLeftButton(R.drawable.ymkk_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_view.setTitle(getString(R.string.mainmenu_tab_kankan));
		ymkk_artical_title = (TextView) findViewById(R.id.ymkk_artical_title);
		ymkk_artical_info = (TextView) findViewById(R.id.ymkk_artical_info);
		ymkk_artical_content = (TextView) findViewById(R.id.ymkk_artical_content);
		// The content text doubles as a retry button. onPreExecute makes it unclickable, and only
		// a failed load makes it clickable again.
		ymkk_artical_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadArticalTask(YmkkArticalActivity.this).execute();
			}
		});
		ymkk_artical_tools = findViewById(R.id.ymkk_artical_tools);
		ymkk_artical_collect = (TextView) findViewById(R.id.ymkk_artical_collect);
		MyClickListener listener = new MyClickListener();
		ymkk_artical_collect.setOnClickListener(listener);
		findViewById(R.id.ymkk_artical_share_friend).setOnClickListener(listener);
		findViewById(R.id.ymkk_artical_share_timeline).setOnClickListener(listener);
		// The API is registered with the app id from WXEntryActivity before any sendReq is made.
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWxAppId(this));
		api.registerApp(WXEntryActivity.getWxAppId(this));
		Cursor c = getContentResolver().query(YmkkFeedCollectionColumns.CONTENT_URI, null, COLLECTION_WHERE, collectionArgs(), null);
		// Any matching row means the article is already bookmarked. Both flags start from the same
		// query result.
		mCollected = mCollectedAtStart = c.getCount() > 0;
		c.close();
		ymkk_artical_collect.setText(mCollected ? R.string.ymkk_cancel_collect : R.string.ymkk_collect);
		new LoadArticalTask(this).execute();
	}

	private String[] collectionArgs() {
		// The user id comes from UserConfig at each call, so the delete and the query match the
		// current account.
		return new String[] { String.valueOf(mContentId), String.valueOf(UserConfig.getUserData().getAddingId()) };
	}

	/**
	 * 上报收藏、取消收藏，shareTarget 不小于 0 时上报分享（0 朋友，1 朋友圈）
	 */
	private void report(final boolean collected, final int shareTarget) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A share target of 0 or 1 wins and the collected flag is ignored. With -1, true
				// reports a collect and false a cancel; for example, report(false, -1) calls
				// contentCancelCollecting.
				if (shareTarget >= 0) {
					AdUtils.contentShare(getApplicationContext(), 0, 0, mContentId, shareTarget);
				} else if (collected) {
					AdUtils.contentCollect(getApplicationContext(), 0, 0, mContentId);
				} else {
					AdUtils.contentCancelCollecting(getApplicationContext(), 0, 0, mContentId);
				}
			}
		}).start();
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ymkk_artical_collect:
				if (mCollected) {
					getContentResolver().delete(YmkkFeedCollectionColumns.CONTENT_URI, COLLECTION_WHERE, collectionArgs());
				} else {
					ContentValues values = new ContentValues();
					// The column constants double as the keys read from the article JSON. Each
					// value is stored with optString, so ids and times are saved as strings and
					// missing keys as "".
					for (String key : new String[] { YmkkFeedCollectionColumns.CONTENT_ID, YmkkFeedCollectionColumns.MEDIA_ID,
							YmkkFeedCollectionColumns.TITLE, YmkkFeedCollectionColumns.MEDIA_SOURCE, YmkkFeedCollectionColumns.PUBLISH_TIME,
							YmkkFeedCollectionColumns.ACTION_COMMAND, YmkkFeedCollectionColumns.CONTENT_URL,
							YmkkFeedCollectionColumns.SHARE_URL, YmkkFeedCollectionColumns.CONTENT }) {
						values.put(key, mArtical.optString(key));
					}
					// Tagging the row with the user id keeps each account's bookmarks separate and
					// lets COLLECTION_WHERE find the row again.
					values.put(YmkkFeedCollectionColumns.UUID, UserConfig.getUserData().getAddingId());
					getContentResolver().insert(YmkkFeedCollectionColumns.CONTENT_URI, values);
				}
				mCollected = !mCollected;
				ymkk_artical_collect.setText(mCollected ? R.string.ymkk_cancel_collect : R.string.ymkk_collect);
				// The result is 1 only when the final state differs from the start. For example,
				// starting unbookmarked, one tap gives 1 and a second tap gives RESULT_CANCELED.
				setResult(mCollected == mCollectedAtStart ? RESULT_CANCELED : 1);
				report(mCollected, -1);
				break;
			case R.id.ymkk_artical_share_friend:
			case R.id.ymkk_artical_share_timeline:
				WXWebpageObject page = new WXWebpageObject();
				// The link and the title come from the "share_url" and "title" keys of the loaded
				// article.
				page.webpageUrl = mArtical.optString("share_url");
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = page;
				msg.title = mArtical.optString("title");
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// The friend button sends to a chat session and the timeline button to moments.
				req.scene = v.getId() == R.id.ymkk_artical_share_friend ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				// The target 0 for friend and 1 for timeline matches what report expects.
				report(mCollected, v.getId() == R.id.ymkk_artical_share_friend ? 0 : 1);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	private class LoadArticalTask extends AsyncTask<Void, Void, JSONObject> {
		private Context mContext;

		public LoadArticalTask(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		protected void onPreExecute() {
			ymkk_artical_content.setText(R.string.loading);
			ymkk_artical_content.setClickable(false);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("contentId", String.valueOf(mContentId)));
			String result = HttpUtils.httpPost(YmkkMainFragment.ADCO_URL + "getContent", list, mContext);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// The view is reported from the background thread, and only once the body has
					// parsed as JSON.
					AdUtils.contentView(mContext, 0, 0, mContentId);
					return json;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				ymkk_artical_content.setText(R.string.ymkk_norecord_try_again);
				ymkk_artical_content.setClickable(true);
				return;
			}
			ymkk_artical_title.setText(json.optString("title"));
			ymkk_artical_info.setText(json.optString("media_source") + "  "
					+ CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm", json.optLong("publish_time") * 1000));
			ymkk_artical_content.setText(json.optString("content"));
			// mArtical is set only on success, at the same moment the tools bar becomes visible.
			mArtical = json;
			ymkk_artical_tools.setVisibility(View.VISIBLE);
		}
	}
}
