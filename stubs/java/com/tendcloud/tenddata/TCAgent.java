// Stand-in for the TalkingData analytics SDK (not served by any registry): records sessions in memory and logs them.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
	public static final List<String> events = new ArrayList<String>();
	public static boolean reportUncaughtExceptions;

	public static void init(Context context) {
		record("init " + context.getPackageName());
	}

	public static void setReportUncaughtExceptions(boolean report) {
		reportUncaughtExceptions = report;
	}

	public static void onResume(Activity activity) {
		record("resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("pause " + activity.getClass().getSimpleName());
	}

	private static synchronized void record(String line) {
		events.add(line);
		Log.d("TCAgent", line);
	}
}
