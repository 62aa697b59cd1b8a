package com.selvebex.fetalmovementcounter.cloud;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 云同步基类：绑定后台服务，按同步id启动同步并回调状态
 */
public class CloudSyncActivity extends Activity {

	protected void startCloudSync(int cloudSyncId) {
	}

	protected AsyncTask.Status getCloudSyncStatus(int cloudSyncId) {
		return null;
	}

	public boolean isServiceBind() {
		return false;
	}

	protected void onCloudServiceBind() {
	}

	protected void onCloudSyncStarted(int cloudSyncId) {
	}

	protected void onCloudSyncFailed(int cloudSyncId) {
	}

	protected void onCloudSyncFinished(int cloudSyncId) {
	}
}
