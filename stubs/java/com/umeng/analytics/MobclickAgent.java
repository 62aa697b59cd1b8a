// Stand-in for the Umeng analytics SDK (not served by any registry): records events and sessions in memory and logs them.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		record("event " + eventId);
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	private static synchronized void record(String line) {
		events.add(line);
		Log.d("MobclickAgent", line);
	}
}
