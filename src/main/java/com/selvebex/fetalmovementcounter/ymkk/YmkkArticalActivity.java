package com.selvebex.fetalmovementcounter.ymkk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.ad.AdUtils;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章：标题、来源、时间和正文（也从推送以 ACTION_PUSH 打开）
 */
public class YmkkArticalActivity extends Activity {

	private TitleView title_view;
	private TextView ymkk_artical_title;
	private TextView ymkk_artical_info;
	private TextView ymkk_artical_content;
	private long mContentId;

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
		ymkk_artical_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadArticalTask(YmkkArticalActivity.this).execute();
			}
		});
		new LoadArticalTask(this).execute();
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
		}
	}
}
