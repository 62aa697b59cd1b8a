/*
 * Bound service that runs one cloud sync per table id, keeps the latest task for each id, and
 * reports progress to registered listeners. startCloudSync starts a CloudSyncTask unless one for
 * that id is already running. The task reads the current user's rows from the provider table
 * picked by the id and posts them with the local modify time. It then replaces the local rows with
 * the server's reply and records the sync time. The three static switch helpers map a sync id to
 * its table, its modify time and its sync-time setter, and listener callbacks run on the main
 * thread.
 */
package com.selvebex.fetalmovementcounter.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.provider.Provider.BbymColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.CjrlColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.DcbColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.SgtzColumns;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务，随应用启动，在应用结束或内存不足时停止。
 * 绑定后按同步id运行云同步: 10003 产检日历, 10009 待产包, 10010 身高体重, 10011 宝宝疫苗
 */
public class BackGroundService extends Service {

	private static final String CLOUD_SYNC_URL = "http://api.counter-backend.example/adco/v2.1/cloudSync";

	private final IBinder mBinder = new CloudSyncBinder();
	/**
	 * Latest task for each sync id. Finished tasks stay here, so their status can still be
	 * queried.
	 */
	private final SparseArray<CloudSyncTask> mCloudSyncTasks = new SparseArray<CloudSyncTask>();
	/**
	 * Every task's start and end are reported to each listener in this list.
	 */
	private final ArrayList<OnCloudSyncListener> mListeners = new ArrayList<OnCloudSyncListener>();

	public interface OnCloudSyncListener {
		void onCloudSyncStarted(int cloudSyncId);

		void onCloudSyncFailed(int cloudSyncId);

		void onCloudSyncFinished(int cloudSyncId);
	}

	public class CloudSyncBinder extends Binder {
		public BackGroundService getService() {
			return BackGroundService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public void addOnCloudSyncListener(OnCloudSyncListener listener) {
		mListeners.add(listener);
	}

	public void removeOnCloudSyncListener(OnCloudSyncListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 同一个id同时只运行一个同步
	 */
	public void startCloudSync(int cloudSyncId) {
		// Only a running task blocks a new start; a pending or finished task is replaced. A null
		// status means no task was ever started for this id.
		if (getCloudSyncStatus(cloudSyncId) != AsyncTask.Status.RUNNING) {
			CloudSyncTask task = new CloudSyncTask(cloudSyncId);
			mCloudSyncTasks.put(cloudSyncId, task);
			task.execute();
		}
	}

	/**
	 * 没有运行过同步时返回null
	 */
	public AsyncTask.Status getCloudSyncStatus(int cloudSyncId) {
		CloudSyncTask task = mCloudSyncTasks.get(cloudSyncId);
		return task == null ? null : task.getStatus();
	}

	/**
	 * Any id other than 10003, 10009 or 10010 falls to the default branch. The same holds in the
	 * two helpers below.
	 */
	private static Uri getCloudSyncUri(int cloudSyncId) {
		switch (cloudSyncId) {
		case 10003:
			return CjrlColumns.CONTENT_URI;
		case 10009:
			return DcbColumns.CONTENT_URI;
		case 10010:
			return SgtzColumns.CONTENT_URI;
		default:
			return BbymColumns.CONTENT_URI;
		}
	}

	private static long getLastLocalModifyTime(UserData user, int cloudSyncId) {
		switch (cloudSyncId) {
		case 10003:
			return user.getLastLocalModifyTimeCjrl();
		case 10009:
			return user.getLastLocalModifyTimeDcb();
		case 10010:
			return user.getLastLocalModifyTimeSgtz();
		default:
			return user.getLastLocalModifyTimeBbym();
		}
	}

	private static void setLastCloudSyncTime(UserData user, int cloudSyncId, long time) {
		switch (cloudSyncId) {
		case 10003:
			user.setLastCloudSyncTimeCjrl(time);
			break;
		case 10009:
			user.setLastCloudSyncTimeDcb(time);
			break;
		case 10010:
			user.setLastCloudSyncTimeSgtz(time);
			break;
		default:
			user.setLastCloudSyncTimeBbym(time);
			break;
		}
	}

	/**
	 * 把该用户这张表的记录连同本地修改时间发给服务器, 服务器留下较新的一份并返回, 再存回本地
	 */
	private class CloudSyncTask extends AsyncTask<Void, Void, Boolean> {
		private final int mCloudSyncId;

		CloudSyncTask(int cloudSyncId) {
			mCloudSyncId = cloudSyncId;
		}

		@Override
		protected void onPreExecute() {
			for (OnCloudSyncListener listener : mListeners) {
				listener.onCloudSyncStarted(mCloudSyncId);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			UserData user = UserConfig.getUserData();
			Uri uri = getCloudSyncUri(mCloudSyncId);
			// Rows are scoped by the user's adding id, which serves both as the query filter and
			// as the uuid parameter.
			String[] uuid = new String[] { String.valueOf(user.getAddingId()) };
			ContentResolver resolver = getContentResolver();
			try {
				JSONArray rows = new JSONArray();
				Cursor cursor = resolver.query(uri, null, "uuid = ?", uuid, null);
				while (cursor.moveToNext()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// The local _id column is not sent; every other column is sent as a
						// string.
						if (!BaseColumns._ID.equals(cursor.getColumnName(i))) {
							row.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
					rows.put(row);
				}
				cursor.close();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("uuid", uuid[0]));
				pairs.add(new BasicNameValuePair("oauth_token", user.getAddingToken()));
				// The table name sent is the last path segment of the provider URI.
				pairs.add(new BasicNameValuePair("table", uri.getLastPathSegment()));
				pairs.add(new BasicNameValuePair("modify_time", String.valueOf(getLastLocalModifyTime(user, mCloudSyncId))));
				pairs.add(new BasicNameValuePair("data", rows.toString()));
				String result = HttpUtils.httpPost(CLOUD_SYNC_URL, pairs, BackGroundService.this);
				// A null or empty reply fails before any local change, so local rows stay as they
				// were.
				if (TextUtils.isEmpty(result)) {
					return false;
				}
				// The data array is read before the delete, so a malformed reply throws while the
				// local rows are still intact. After the inserts, the table holds exactly the
				// server's rows for this user.
				JSONArray data = new JSONObject(result).getJSONArray("data");
				resolver.delete(uri, "uuid = ?", uuid);
				for (int i = 0; i < data.length(); i++) {
					JSONObject row = data.getJSONObject(i);
					ContentValues values = new ContentValues();
					for (Iterator<String> keys = row.keys(); keys.hasNext();) {
						String key = keys.next();
						values.put(key, row.getString(key));
					}
					resolver.insert(uri, values);
				}
				// The sync time is set on the user record and persisted only after every insert
				// has run.
				setLastCloudSyncTime(user, mCloudSyncId, System.currentTimeMillis());
				ProviderUtil.addOrUpdateUserData(resolver, user);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Each listener gets either finished or failed, matching the result of doInBackground.
			for (OnCloudSyncListener listener : mListeners) {
				if (result) {
					listener.onCloudSyncFinished(mCloudSyncId);
				} else {
					listener.onCloudSyncFailed(mCloudSyncId);
				}
			}
		}
	}
}
