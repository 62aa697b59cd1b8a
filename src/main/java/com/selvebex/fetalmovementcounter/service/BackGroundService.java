package com.selvebex.fetalmovementcounter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务，随应用启动，在应用结束或内存不足时停止
 */
public class BackGroundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
