/*
 * Finds this package's launcher activity and broadcasts a badge count naming its package and
 * class, for launchers that listen for that action.
 */
package com.selvebex.fetalmovementcounter.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标: 发送启动器监听的 BADGE_COUNT_UPDATE 广播
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent or its component there is nothing to name, so no broadcast is
		// sent.
		ComponentName component = launch == null ? null : launch.getComponent();
		if (component == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}
}
