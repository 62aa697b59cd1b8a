/*
 * Saves one vaccine record off the main thread, and when that save reports 0 rows updated it also
 * adds each other vaccine from YiMiaoUtils.YIMIAO_EXTRA that shares the record's name prefix, each
 * with time 0 and the current adding id. Afterwards, on the main thread, it stamps the local
 * modify time and starts SchaduleYiMiaoAlarmTask to rebuild the reminder alarm.
 */
package com.selvebex.fetalmovementcounter.bbym;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

public class AddOrUpdateYiMiaoTask extends AsyncTask<Void, Void, Void>{

	private BbymData dataToUpdate;

	private Context taskContext;
	
	public AddOrUpdateYiMiaoTask(Context context, BbymData data){
		taskContext = context.getApplicationContext();
		dataToUpdate = data;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		int updateCount = ProviderUtil.addOrUpdateBbymData(taskContext.getContentResolver(), dataToUpdate);
		if(updateCount==0){
			//第一次设置某一疫苗，此时需要添加其它同类疫苗，接种时间统一设置为0
			String[] yimiaoPrefix = dataToUpdate.getYimiaoName().split(" "); //截取诸如乙肝疫苗、乙肝疫苗（第一次加强）等疫苗前缀
			for(BbymData constantData : YiMiaoUtils.YIMIAO_EXTRA){
				// Example: a name "A B" gives prefix "A", so every constant whose name starts with
				// "A" is added, except "A B" itself, compared ignoring case; a name without a
				// space uses the whole name as its prefix.
				if(constantData.getYimiaoName().startsWith(yimiaoPrefix[0])
						&& !constantData.getYimiaoName().equalsIgnoreCase(dataToUpdate.getYimiaoName())){
					BbymData newData=constantData.clone();
					newData.setInoculationTime(0);
					newData.setUuid(UserConfig.getUserData().getAddingId());
					ProviderUtil.addOrUpdateBbymData(taskContext.getContentResolver(), newData);
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		UserConfig.getUserData().setLastLocalModifyTimeBbym(System.currentTimeMillis());
		new SchaduleYiMiaoAlarmTask(taskContext).execute();
	}

}
