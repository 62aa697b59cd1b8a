/*
 * Runs a keyword search off the main thread. Tools are matched locally by whether their detail
 * string contains the keyword. Media and feed results are then fetched by posting the keyword to
 * the server and parsing the JSON reply. Results collect in the protected lists, which are read
 * after the task ends. The Boolean result reports only whether the network part succeeded; tool
 * matches are kept even when it is false.
 */
package com.selvebex.fetalmovementcounter.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.util.NetWorkHelper;
import com.selvebex.fetalmovementcounter.util.Tools;
import com.selvebex.fetalmovementcounter.ymkk.YmkkFeedData;
import com.selvebex.fetalmovementcounter.ymkk.YmkkMainFragment;
import com.selvebex.fetalmovementcounter.ymkk.YmkkMediaData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索媒体、文章（服务器）和名称含关键字的工具；无网络或请求失败时结果为 false
 */
public class SearchAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected ArrayList<YmkkMediaData> mediaList = new ArrayList<YmkkMediaData>();
	protected ArrayList<YmkkFeedData> feedList = new ArrayList<YmkkFeedData>();
	protected ArrayList<Tools> toolList = new ArrayList<Tools>();
	protected String searchKeywords;
	private Context mContext;

	public SearchAsyncTask(String keyword, Context context) {
		searchKeywords = keyword;
		// Keeps the application context rather than the caller's, so the task holds no
		// shorter-lived context.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Local matching runs before the network check, so tool results exist even offline. It is
		// a plain case-sensitive contains, so an empty keyword matches every tool.
		for (int id : CommonUtil.ALL_TOOLS_ID) {
			Tools tool = CommonUtil.getToolsByToolsId(id);
			if (mContext.getString(tool.getDetail()).contains(searchKeywords)) {
				toolList.add(tool);
			}
		}
		if (!NetWorkHelper.isNetworkConnected(mContext)) {
			return false;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("keyword", searchKeywords));
		String result = HttpUtils.httpPost(YmkkMainFragment.ADCO_URL + "search", list, mContext);
		// A null or empty reply counts as failure.
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Both arrays are required, and a reply missing either one returns false. If only
			// "feeds" is missing, the media parsed before the throw stay in mediaList.
			JSONArray medias = json.getJSONArray("medias");
			for (int i = 0; i < medias.length(); i++) {
				mediaList.add(new YmkkMediaData(medias.getJSONObject(i)));
			}
			JSONArray feeds = json.getJSONArray("feeds");
			for (int i = 0; i < feeds.length(); i++) {
				feedList.add(new YmkkFeedData(feeds.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
