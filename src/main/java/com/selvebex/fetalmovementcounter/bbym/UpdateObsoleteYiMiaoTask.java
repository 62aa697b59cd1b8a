/*
 * Runs in the background to clear the inoculation and notification times of every stored record
 * for the current adding id that YiMiaoUtils reports as obsolete, writing each changed record back
 * through ProviderUtil. Once all writes finish, it starts SchaduleYiMiaoAlarmTask on the UI
 * thread, so alarms are rescheduled from the updated data.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

import java.util.ArrayList;

public class UpdateObsoleteYiMiaoTask extends AsyncTask<Void, Void, Void> {

	private Context taskContext;
	private ArrayList<BbymData> allDatas;
	
	public UpdateObsoleteYiMiaoTask(Context context) {
		// The application context is kept because the task can outlive whichever component created
		// it.
		this.taskContext = context.getApplicationContext();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The full list is loaded once before the loop because each obsolescence check compares
		// one name against all records.
		allDatas = ProviderUtil.getBbymDatas(taskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for (BbymData data : allDatas) {
			if (YiMiaoUtils.isYimiaoObsoleted(data.getYimiaoName(), allDatas)) {
				// Zero is the value the detail screen reads as "not set" for both times.
				data.setInoculationTime(0);
				data.setNotificationTime(0);
				ProviderUtil.addOrUpdateBbymData(taskContext.getContentResolver(), data);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// onPostExecute runs only after doInBackground has returned, so scheduling always sees
		// every write from the loop.
		new SchaduleYiMiaoAlarmTask(taskContext).execute();
	}

}
