/*
 * Keeps one process-wide UserData record in step with the UiConfig settings and the content
 * provider. init runs first. If the provider has no row for the current UUID, it builds the record
 * from UiConfig values and inserts it. If a row exists, it loads that row and copies its fields
 * back into UiConfig, restarting the main menu when the stored mode differs. Other code changes
 * the shared record through getUserData and then saves it with updateUserDataBase, which runs in
 * the background one task at a time, or with updateUserDataBaseNoThread. The avatar helpers
 * download or delete one fixed file in the app's files directory.
 */
package com.selvebex.fetalmovementcounter.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.mainmenu.MainMenuActivity;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.setting.CityIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用户数据相关的配置项
 * 
 */
public class UserConfig {


	private static final boolean DEBUG = false;
	private static final String TAG = "UiConfig";

	/**
	 * Shared record. It stays null until init or setUserData runs, and resetUserData and
	 * updateUserDataBaseNoThread use it without a null check.
	 */
	private static UserData sUserData = null;
	/**
	 * Last launched update task. updateUserDataBase checks its status so that only one database
	 * write runs at a time.
	 */
	private static UpdateUserDataAsyncTask sUpdateTask;

	/**
	 * 初始化设置,让改变类型的通知生效
	 * 
	 * @param context
	 */
	public static synchronized void init(Context context) {
		// A null result means the provider holds no row for the UUID stored in UiConfig.
		UserData data = ProviderUtil.getUserData(context.getContentResolver(),
				UiConfig.getYmtcUUID());
		if (data == null) {
			// 如果没有就是新的用户信息，需要转化成新的
			if (sUserData == null) {
				sUserData = new UserData(UiConfig.getYmtcUUID());
				sUserData.setDuedateString(UiConfig.getDueDate());
				sUserData.setNickName(UiConfig.getWechartLoginUserName());
				sUserData.setAddingToken(UiConfig.getYmtcWxToken());
				sUserData.setToolsCollection(UiConfig.getTools());
				sUserData.setWeChartBind(!TextUtils.isEmpty(UiConfig
						.getYmtcWxToken()) ? true : false);
				sUserData.setWeChartName(UiConfig.getWechartLoginUserName());
				// Weight is stored as text with a "kg" suffix. For example, "55.5kg" is cut before
				// "kg" to "55.5" and parsed to 55.5f. Text without the suffix leaves the weight
				// unset.
				String tempValue = UiConfig.getUserWeight();// kg
				if (!TextUtils.isEmpty(tempValue) && tempValue.contains("kg")) {
					float weight = Float.valueOf(tempValue.substring(0,
							tempValue.indexOf("kg")));
					sUserData.setWeightMama(weight);
				}
				tempValue = UiConfig.getUserHeight();
				if (!TextUtils.isEmpty(tempValue) && tempValue.contains("cm")) {
					float height = Float.valueOf(tempValue.substring(0,
							tempValue.indexOf("cm")));
					sUserData.setHeightMama(height);
				}
				sUserData.setBirthDayMamaString(UiConfig.getUserAge());
				// The baby's birthday falls back to the due date only when it is empty.
				if (TextUtils.isEmpty(sUserData.getBirthDayBabyString())) {
					sUserData.setBirthDayBabyString(UiConfig.getDueDate());
				}
				CityIds ids = CityIds.getInstance(context);
				sUserData.setLocation(ids.getCityName(UiConfig.getUserArea()));
				sUserData.setMode(UiConfig.getPregnantType());
				sUserData.setGenderBaby(UiConfig.getBabyGender());
			} else {
				sUserData.setAddingId(UiConfig.getYmtcUUID());
				sUserData.setAddingToken(UiConfig.getYmtcWxToken());
				sUserData.setWeChartBind(!TextUtils.isEmpty(UiConfig
						.getYmtcWxToken()));
				sUserData.setWeChartBind(!TextUtils.isEmpty(UiConfig
						.getYmtcWxToken()) ? true : false);
				sUserData.setWeChartName(UiConfig.getWechartLoginUserName());
				sUserData.setNickName(UiConfig.getWechartLoginUserName());
			}
			// 然后把新的信息插入到新版的数据系统当中
			ProviderUtil.addOrUpdateUserData(context.getContentResolver(),
					sUserData);
		} else {
			// 从数据库中重新设置相关配置信息
			sUserData = data;
			UiConfig.setYmtcUUID((int) sUserData.getAddingId());
			UiConfig.setWechartLoginUserName(sUserData.getNickName());
			UiConfig.setYmtcWxToken(sUserData.getAddingToken());
			UiConfig.setTools(sUserData.getToolsCollection());
			// The unit suffix is added back so the parse in the new-user branch can read it again.
			// For example, 55.5f becomes "55.5kg".
			UiConfig.setUserWeight(String.valueOf(sUserData.getWeightMama())
					+ "kg");
			UiConfig.setUserHeight(String.valueOf(sUserData.getHeightMama())
					+ "cm");
			UiConfig.setUserAge((sUserData.getBirthDayMamaString()));
			CityIds ids = CityIds.getInstance(context);
			UiConfig.setUserArea(ids.getCityId(sUserData.getLocation()));// 根据地名得到id
			UiConfig.setBabyGender(sUserData.getGenderBaby());

			// In mode 1 UiConfig's due date comes from the record's due date. In any other mode it
			// comes from the baby's birthday.
			if (sUserData.getMode() == 1) {
				UiConfig.setDueDate(sUserData.getDuedateString());
			} else {
				UiConfig.setDueDate(sUserData.getBirthDayBabyString());
			}
			// 当本地配置的类型跟数据库中的类型不一致的时候，以数据库中的为主
			if (UiConfig.getPregnantType() != sUserData.getMode()) {
				UiConfig.setPregnantType(sUserData.getMode());// 把数据库中的模式保存起来
				// 重启mainMenuActivity
				context.startActivity(new Intent(context,
						MainMenuActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NO_ANIMATION));
			}
		}
	}
	/**
	 * 重置该用户的帐号绑定相关数据
	 */
	public static void resetUserData(){
		// Clears the binding fields in memory only. A later updateUserDataBase call is needed to
		// store the change.
		sUserData.setAddingId(0);
		sUserData.setNickName("");
		sUserData.setAddingToken("");
		sUserData.setWeChartBind(false);
		sUserData.setWeChartName("");
	}

	/**
	 * 获取用户数据
	 * 
	 * @return
	 */
	public static UserData getUserData() {
		return sUserData;
	}

	public static void setUserData(UserData data) {
		sUserData = data;
	}

	/**
	 * 使用异步线程来进行数据库更新
	 */
	public static void updateUserDataBase(Context context) {
		// The call is skipped, not queued, while an earlier task is pending or running, so changes
		// made in that window are saved only by a later call.
		if (sUserData != null
				&& (sUpdateTask == null || sUpdateTask.getStatus() == UpdateUserDataAsyncTask.Status.FINISHED)) {
			sUpdateTask = new UpdateUserDataAsyncTask(context);
			sUpdateTask.execute();
		}
	}

	/**
	 * 在当前线程上更新数据库
	 * 
	 * @param context
	 */
	public static void updateUserDataBaseNoThread(Context context) {
		context = context.getApplicationContext();
		ProviderUtil.addOrUpdateUserData(context.getContentResolver(),
				sUserData);
		// Ids 0 and 1 skip the relabelling, and 0 is the value resetUserData sets. Any other id is
		// written into the rows of every per-feature table.
		if (sUserData.getAddingId() != 0 && sUserData.getAddingId() != 1) {
			// 更新用户uuid
			ProviderUtil.updateCjdaUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateCjrlUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateTdUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateGsUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateYmrjUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateDxjlUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateDcbUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateSgtzUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateBbymUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateBbmzUuid(context.getContentResolver(),
					sUserData.getAddingId());
			ProviderUtil.updateYmkkFeedCollectionUuid(
					context.getContentResolver(), sUserData.getAddingId());
		}

	}


	/***
	 * 保存孕妇的头像到本地
	 * 
	 */
	public static void downloadAvatar(String uri, Context context) {
		try {
			File file;
			// The HTTP request blocks the calling thread.
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(uri);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			FileOutputStream o = null;

			if (inputStream != null) {
				// Every download overwrites the same file name that deleteAvatar removes.
				file = new File(context.getFilesDir(), "/UserAvater.png");
				// 创建文件
				o = new FileOutputStream(file);
				// Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int c = 0;
				while ((c = inputStream.read(buffer)) != -1) {
					o.write(buffer, 0, c);
				}
			}
			o.flush();

			if (o != null)
				o.close();
			if (inputStream != null)
				inputStream.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// a download broken off partway leaves no truncated avatar behind
			deleteAvatar(context);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 删除本地的孕妇头像
	 * 
	 * @param context
	 */
	public static void deleteAvatar(Context context) {
		try {
			File file = new File(context.getFilesDir(), "/UserAvater.png");
			// Only a regular file is removed. The boolean result of delete is ignored.
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	public interface OnUserDataChangeListener{
		public void onUserDataChanged();
	}

	/**
	 * 将用户数据更新到数据库的异步任务
	 * 
	 */
	public static class UpdateUserDataAsyncTask extends
			AsyncTask<Void, Void, Void> {
		/**
		 * The application context is held so the task does not keep an Activity alive while it
		 * runs.
		 */
		private Context taskContext;

		/**
		 * 构造方法，保存用于数据更新的上下文
		 */
		public UpdateUserDataAsyncTask(Context context) {
			this.taskContext = context.getApplicationContext();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the synchronous save and uuid relabelling off the main thread.
			updateUserDataBaseNoThread(taskContext);
			return null;
		}

	}

	

}
