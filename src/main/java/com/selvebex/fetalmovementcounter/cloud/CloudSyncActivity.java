/*
 * Base screen for cloud sync. It binds the background service in onCreate and registers one
 * listener that forwards the service's started, failed and finished events to overridable hooks.
 * It unbinds in onDestroy. Subclasses start a sync by id and ask for its status. Both fall back
 * while the service is unbound, so calls made before onCloudServiceBind report failure or return
 * null.
 */
package com.selvebex.fetalmovementcounter.cloud;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.selvebex.fetalmovementcounter.service.BackGroundService;

/**
 * 云同步基类：绑定后台服务，按同步id启动同步并回调状态
 */
public class CloudSyncActivity extends Activity {

	private BackGroundService mService;

	/**
	 * Kept as a single instance so the same object can be removed from the service in onDestroy.
	 */
	private BackGroundService.OnCloudSyncListener mListener = new BackGroundService.OnCloudSyncListener() {

		@Override
		public void onCloudSyncStarted(int cloudSyncId) {
			CloudSyncActivity.this.onCloudSyncStarted(cloudSyncId);
		}

		@Override
		public void onCloudSyncFailed(int cloudSyncId) {
			CloudSyncActivity.this.onCloudSyncFailed(cloudSyncId);
		}

		@Override
		public void onCloudSyncFinished(int cloudSyncId) {
			CloudSyncActivity.this.onCloudSyncFinished(cloudSyncId);
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// a host that hands back no binder of the service leaves sync off
			if (binder instanceof BackGroundService.CloudSyncBinder) {
				mService = ((BackGroundService.CloudSyncBinder) binder).getService();
				mService.addOnCloudSyncListener(mListener);
				onCloudServiceBind();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The listener is not removed here, but mService becomes null, so startCloudSync
			// reports failure until a new connection arrives.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, BackGroundService.class), mConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Removing the listener before unbinding keeps the service from calling hooks on a
		// destroyed screen.
		if (mService != null) {
			mService.removeOnCloudSyncListener(mListener);
		}
		unbindService(mConnection);
		super.onDestroy();
	}

	/**
	 * 服务没有绑定时直接回调失败
	 */
	protected void startCloudSync(int cloudSyncId) {
		if (mService != null) {
			mService.startCloudSync(cloudSyncId);
		} else {
			// Reported through the same hook the service uses, so subclasses handle both failure
			// paths in one place.
			onCloudSyncFailed(cloudSyncId);
		}
	}

	protected AsyncTask.Status getCloudSyncStatus(int cloudSyncId) {
		// null means unbound, which is distinct from every AsyncTask.Status value.
		return mService == null ? null : mService.getCloudSyncStatus(cloudSyncId);
	}

	public boolean isServiceBind() {
		return mService != null;
	}

	/**
	 * Called on each connection that hands back the service binder, after the listener is
	 * registered.
	 */
	protected void onCloudServiceBind() {
	}

	protected void onCloudSyncStarted(int cloudSyncId) {
	}

	protected void onCloudSyncFailed(int cloudSyncId) {
	}

	protected void onCloudSyncFinished(int cloudSyncId) {
	}
}
