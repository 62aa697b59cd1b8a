/*
 * A value object for one feed entry, built either from separate values or from a server JSON
 * object whose snake_case keys map onto the fields. YmkkMainFragment, YmkkFeedAdapter and openFeed
 * read it only through the getters.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import org.json.JSONObject;

/**
 * 一条资讯；服务器的字段名与 ymkk_feed_cache 的列名相同
 */
public class YmkkFeedData {
	private long contentId;
	private long mediaId;
	private String title;
	private String mediaSource;
	/**
	 * Seconds since the epoch; the display code multiplies it by 1000.
	 */
	private long publishTime;
	private String actionCommand;
	private String contentUrl;

	public YmkkFeedData(long contentId, long mediaId, String title, String mediaSource, long publishTime,
			String actionCommand, String contentUrl) {
		this.contentId = contentId;
		this.mediaId = mediaId;
		this.title = title;
		this.mediaSource = mediaSource;
		this.publishTime = publishTime;
		this.actionCommand = actionCommand;
		this.contentUrl = contentUrl;
	}

	public YmkkFeedData(JSONObject json) {
		// The opt getters never throw. Missing numbers become 0 and missing strings become "", so
		// a feed built from JSON never has a null action command.
		this(json.optLong("content_id"), json.optLong("media_id"), json.optString("title"), json.optString("media_source"),
				json.optLong("publish_time"), json.optString("action_command"), json.optString("content_url"));
	}

	public long getContentId() {
		return contentId;
	}

	public long getMediaId() {
		return mediaId;
	}

	public String getTitle() {
		return title;
	}

	public String getMediaSource() {
		return mediaSource;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
