/*
 * Sends statistics pings for ad and content events, and finds a province and city for the device.
 * Each event method builds a GET query from cid, positionIndex, an ad or content id where one
 * applies, and the event name in e, then passes the URL to AdHttpUtils.httpGet. getAddress chooses
 * between two lookups against a map web service. Both lookups POST through
 * AdHttpUtils.httpPostNoUA, parse the JSON reply and fill a two-slot array. No state is kept
 * between calls.
 */
package com.selvebex.fetalmovementcounter.ad;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

	private static final String TAG = "AdUtils";

	/**
	 * Reports that an ad position was shown, so it carries no adId. For cid 3 and positionIndex 1
	 * the query is cid=3&positionIndex=1&e=adpDisplay.
	 */
	public static void adpDisplay(Context context, int cid, int positionIndex) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&").append("e")
				.append("=").append("adpDisplay");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	/**
	 * Reports one ad shown at a position. The query puts adId between positionIndex and the event
	 * name, so adid 9 adds adId=9 before e=adDisplay.
	 */
	public static void adDisplay(Context context, int cid, int positionIndex,
			int adid) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&").append("adId")
				.append("=").append(adid).append("&").append("e").append("=")
				.append("adDisplay");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	/**
	 * Same query shape as adDisplay; only the event name changes to adClick.
	 */
	public static void adClick(Context context, int cid, int positionIndex,
			int adid) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&").append("adId")
				.append("=").append(adid).append("&").append("e").append("=")
				.append("adClick");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	/**
	 * Same query shape as adDisplay, with the event name adAction.
	 */
	public static void adAction(Context context, int cid, int positionIndex,
			int adid) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&").append("adId")
				.append("=").append(adid).append("&").append("e").append("=")
				.append("adAction");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	/**
	 * Content events take a long contentId in place of the int adId; the four content methods
	 * differ only in their e value.
	 */
	public static void contentClick(Context context, int cid,
			int positionIndex, long contentId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&")
				.append("contentId").append("=").append(contentId).append("&")
				.append("e").append("=").append("contentClick");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	public static void contentView(Context context, int cid, int positionIndex,
			long contentId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&")
				.append("contentId").append("=").append(contentId).append("&")
				.append("e").append("=").append("contentView");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	public static void contentCollect(Context context, int cid,
			int positionIndex, long contentId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&")
				.append("contentId").append("=").append(contentId).append("&")
				.append("e").append("=").append("contentCollect");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	public static void contentCancelCollecting(Context context, int cid,
			int positionIndex, long contentId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&")
				.append("contentId").append("=").append(contentId).append("&")
				.append("e").append("=").append("contentCancelCollecting");
		AdHttpUtils.httpGet(builder.toString(), context);
	}

	public static void contentShare(Context context, int cid,
			int positionIndex, long contentId, int shareTaget) {
		// 0:朋友，1：朋友圈
		String shareTagetString = "";
		// shareTaget 0 maps to weixinMessage and 1 to weixinTimeline. Any other value leaves the
		// string empty, so the query still sends shareTarget= with no value.
		if (shareTaget == 0) {
			shareTagetString = "weixinMessage";
		} else if (shareTaget == 1) {
			shareTagetString = "weixinTimeline";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("http://stats.example/s.gif").append("?")
				.append("cid=").append(cid).append("&").append("positionIndex")
				.append("=").append(positionIndex).append("&")
				.append("contentId").append("=").append(contentId).append("&")
				.append("shareTarget").append("=").append(shareTagetString)
				.append("&").append("e").append("=").append("contentShare");
		AdHttpUtils.httpGet(builder.toString(), context);
	}
	
	/**
	 * Returns [province, city]. Location lookup is tried first when a location is given; IP lookup
	 * is used when location is null or the location lookup finds no province.
	 */
	public static String[] getAddress(Context context, Location location) {
		String[] info = null;
		if (location != null) {
			info = getAddressByLocation(context, location);
			// getAddressByLocation always returns a two-element array, so reading info[0] is safe.
			// A null or empty province sends the code to the IP lookup. That happens on a failed
			// request, missing keys or a parse error, and the IP result replaces the whole array,
			// city included.
			if (TextUtils.isEmpty(info[0])) {
				info = getAddressByIp(context);
			}
		} else {
			info = getAddressByIp(context);
		}
		return info;
	}
	
	protected static String[] getAddressByLocation(Context context,
			Location location) {
		Log.e(TAG, "getAddressByLocation");
		String[] info = new String[2];
		List<NameValuePair> listValues = new ArrayList<NameValuePair>();
		// Latitude and longitude are joined with a comma, for example 31.2,121.5, and posted as
		// the single location form field.
		listValues.add(new BasicNameValuePair("location", location
				.getLatitude() + "," + location.getLongitude()));
		String res = AdHttpUtils
				.httpPostNoUA(
						"http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1",
						listValues, context);
		// An empty reply leaves both slots null. Each nested key is checked before the code reads
		// into it, so a partial reply fills only the slots it has. On a JSONException the slots
		// filled so far are kept.
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject jsonObject = new JSONObject(res);
				if (jsonObject.has("result")) {
					JSONObject resultObject = jsonObject
							.getJSONObject("result");
					if (resultObject.has("addressComponent")) {
						JSONObject addressObject = resultObject
								.getJSONObject("addressComponent");
						if (addressObject.has("province")) {
							info[0] = addressObject.optString("province");
						}
						if (addressObject.has("city")) {
							info[1] = addressObject.optString("city");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	protected static String[] getAddressByIp(Context context) {
		Log.e(TAG, "getAddressByIp");
		String[] info = new String[2];
		// Posts an empty form list; everything the request needs is in the query string.
		String res = AdHttpUtils
				.httpPostNoUA(
						"http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&coor=bd09ll",
						new ArrayList<NameValuePair>(), context);
		if (!TextUtils.isEmpty(res)) {
			try {
				JSONObject jsonObject = new JSONObject(res);
				// Reads content.address_detail instead of result.addressComponent, with the same
				// rule of leaving a slot null when its key is missing.
				if (jsonObject.has("content")) {
					JSONObject contentObject = jsonObject
							.getJSONObject("content");
					if (contentObject.has("address_detail")) {
						JSONObject addressObject = contentObject
								.getJSONObject("address_detail");
						if (addressObject.has("province")) {
							info[0] = addressObject.optString("province");
						}
						if (addressObject.has("city")) {
							info[1] = addressObject.optString("city");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
