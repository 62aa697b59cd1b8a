/*
 * Holds a media source's id, name and intro, read from a JSON object; missing keys become 0 or
 * empty strings.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import org.json.JSONObject;

/**
 * 媒体来源（订阅号）
 */
public class YmkkMediaData {
	private long mediaId;
	private String name;
	private String intro;

	public YmkkMediaData(JSONObject json) {
		mediaId = json.optLong("media_id");
		name = json.optString("name");
		intro = json.optString("intro");
	}

	public long getMediaId() {
		return mediaId;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}
}
