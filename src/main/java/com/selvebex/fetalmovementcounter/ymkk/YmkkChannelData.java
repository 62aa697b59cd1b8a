/*
 * Holds one channel's id, name and last request time, all fixed when built. It also holds a
 * changeable count of new items, which YmkkMainFragment updates and shows beside the channel name.
 */
package com.selvebex.fetalmovementcounter.ymkk;

/**
 * 看看频道：频道id、名称、最后一次请求推荐的时间（秒）和新内容数
 */
public class YmkkChannelData {
	private long channel_id;
	private String channel_name;
	private long last_request_time;
	/**
	 * Starts at 0, which shows the bare channel name in the channel bar.
	 */
	private int count;

	public YmkkChannelData(long channelId, String channelName, long lastRequestTime) {
		channel_id = channelId;
		channel_name = channelName;
		last_request_time = lastRequestTime;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public long getLast_request_time() {
		return last_request_time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
