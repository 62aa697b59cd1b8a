/*
 * Background task that posts the new-install flag to the getPopUpNotification endpoint and yields
 * the url field of the JSON reply.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.fetalmovementcounter.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器要弹出页面的地址，没有时为 ""
 */
public class GetPopUpNotificationUrlAsyncTask extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private boolean isNewInstalled;

	public GetPopUpNotificationUrlAsyncTask(Context context, boolean isNewInstalled) {
		// Keeps the application context, so the running task holds no reference to a calling
		// activity.
		mContext = context.getApplicationContext();
		this.isNewInstalled = isNewInstalled;
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("isNewInstalled", isNewInstalled ? "1" : "0"));
		String result = HttpUtils.httpPost(YmkkMainFragment.ADCO_URL + "getPopUpNotification", list, mContext);
		if (!TextUtils.isEmpty(result)) {
			try {
				return new JSONObject(result).optString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty reply or unparsable JSON also ends as the empty string, and optString returns
		// an empty string when url is absent.
		return "";
	}
}
