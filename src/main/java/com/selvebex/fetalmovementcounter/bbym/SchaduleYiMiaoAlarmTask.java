/*
 * Keeps at most one vaccine reminder alarm set. onPreExecute cancels any existing alarm;
 * doInBackground loads the user's records and returns the first not yet inoculated (status 1)
 * whose inoculation and notification times both lie in the future; onPostExecute builds the
 * message from that date and name and sets an RTC_WAKEUP broadcast at the notification time. A
 * null result leaves no alarm, since the cancel has already run.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SchaduleYiMiaoAlarmTask extends AsyncTask<Void, Void, BbymData> {

	private Context taskContext;
	
	public SchaduleYiMiaoAlarmTask(Context context) {
		taskContext = context.getApplicationContext();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		cancelYiMiaoNotificationAlarm(taskContext);
	}
	
	@Override
	protected void onPostExecute(BbymData result) {
		super.onPostExecute(result);
		setYiMiaoNotificationAlarm(taskContext, result);
	}
	
	@Override
	protected BbymData doInBackground(Void... params) {
		ArrayList<BbymData> ymDatas = ProviderUtil.getBbymDatas(taskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		BbymData data = null;
		// Rows come sorted by inoculation time, so the first match is the earliest.
		for(Iterator<BbymData> iterator = ymDatas.iterator(); iterator.hasNext();){
			data = iterator.next();
			// Long.MAX_VALUE and 0 both count as no notification time and are skipped; if nothing
			// matches the loop ends and null is returned, not the last record seen.
			if(data.getInoculationStatus() == 1 
					&& data.getInoculationTime() > System.currentTimeMillis() 
					&& data.getInoculationTime() != 0 && data.getNotificationTime() != 0
					&& data.getNotificationTime() > System.currentTimeMillis()
					&& data.getNotificationTime() != Long.MAX_VALUE){
				return data;
			}
		}
		return null;
	}
	
	private static void setYiMiaoNotificationAlarm(Context context, BbymData data){
		if(data != null && context != null){
			//设置疫苗接种提醒
			SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getMediumDateFormat(context);
			String dateFormat = sdf.toPattern();
			Date inoculationDate = new Date();
			inoculationDate.setTime(data.getInoculationTime());
			String inoculationDateString = DateFormat.format(dateFormat, inoculationDate).toString();
			String notificationString = context.getResources().getString(R.string.ym_notification_string, inoculationDateString, data.getYimiaoName());
			notificationString = notificationString.replace(" ", "");
			Intent intent = new Intent("com.selvebex.fetalmovementcounter.BBYM_ALARM");
			intent.putExtra("com.selvebex.fetalmovementcounter.BBYML_NOTIFICATION", notificationString);
			// Set and cancel build the same action and request code 1000003, so they match the
			// same PendingIntent; FLAG_UPDATE_CURRENT swaps in the new message extra, which takes
			// no part in that matching.
			PendingIntent pi = PendingIntent.getBroadcast(context, 1000003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long timeL = data.getNotificationTime();
			// Checked again because time passes between the background query and this main-thread
			// call.
			if(timeL > System.currentTimeMillis()){
				cancelYiMiaoNotificationAlarm(context); //取消正在使用的提醒，避免多次提醒的问题
				am.set(AlarmManager.RTC_WAKEUP, timeL, pi);
			}
		}
	}
	
	private static void cancelYiMiaoNotificationAlarm(Context context){
		Intent intent = new Intent("com.selvebex.fetalmovementcounter.BBYM_ALARM");
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 1000003, intent, 0);
		am.cancel(pi);
	}

}
