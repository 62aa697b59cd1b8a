/*
 * Holds a fixed childhood vaccination schedule as two lists of BbymData entries, required and
 * optional, each giving a vaccine dose name and its offset after birth in milliseconds. Static
 * helpers look a dose up by case-insensitive name in these lists. They return its offset, tell
 * whether it is required, judge whether it is overdue, and format a suggested age as a localized
 * string. The overdue check also reads the baby's birth date from UserConfig, so that data must be
 * set before the check runs for an unscheduled dose.
 */
package com.selvebex.fetalmovementcounter.bbym;

import static com.selvebex.fetalmovementcounter.util.CommonUtil.dayTimeInMillis;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.util.ArrayList;

public class YiMiaoUtils {
	/**
	 * Required doses ordered by offset; offsets are whole days, except the 540-day doses, which
	 * add 1 ms so they exceed the 540-day limit in isInoculationTimeOutOfDate and are never judged
	 * overdue from the birth date.
	 */
	public static final ArrayList<BbymData> YIMIAO_NECESSARY = new ArrayList<BbymData>() {
		{
			// 必须的有各个阶段的免疫
			add(new BbymData(0l, "乙肝疫苗 第1/3针", dayTimeInMillis, 0l, 2));
			add(new BbymData(0l, "卡介苗", dayTimeInMillis, 0l, 2));
			add(new BbymData(0l, "乙肝疫苗 第2/3针", 30l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "脊灰疫苗 第1/4针", 60l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "脊灰疫苗 第2/4针", 90l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "百白破疫苗 第1/4针", 90l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "脊灰疫苗 第3/4针", 120l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "百白破疫苗 第2/4针", 120l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "百白破疫苗 第3/4针", 150l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "乙肝疫苗 第3/3针", 180l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "A群流脑疫苗 第1/2针", 180l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "麻疹疫苗 第1/2针", 240l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "乙脑疫苗 第1/2针", 240l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "A群流脑疫苗 第2/2针", 270l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "麻腮风疫苗", 540l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "百白破疫苗 第4/4针", 540l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "甲肝疫苗", 540l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "乙脑疫苗 第2/2针", 540l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "A+C群流脑疫苗 第1/2针", 1095l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "脊灰疫苗 第4/4针", 1460l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "A+C群流脑疫苗 第2/2针", 2190l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "白破二联疫苗", 2190l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "麻疹疫苗 第2/2针", 2555l * dayTimeInMillis, 0l, 1));
		}
	};

	/**
	 * Optional doses; the last four add 1 ms to their offset, which makes the remainder test in
	 * isInoculationTimeOutOfDate nonzero, so they are never judged overdue from the birth date.
	 */
	public static final ArrayList<BbymData> YIMIAO_EXTRA = new ArrayList<BbymData>() {
		{
			// 建议的自选
			add(new BbymData(0l, "Hib疫苗 第1/4针", 60l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "五联疫苗 第1/4针", 60l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "Hib疫苗 第2/4针", 90l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "五联疫苗 第2/4针", 90l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "7价肺炎疫苗 第1/4针", 90l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "Hib疫苗 第3/4针", 120l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "五联疫苗 第3/4针", 120l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "7价肺炎疫苗 第2/4针", 120l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "7价肺炎疫苗 第3/4针", 150l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "7价肺炎疫苗 第4/4针", 360l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "Hib疫苗 第4/4针", 540l * dayTimeInMillis, 0l, 1));
			add(new BbymData(0l, "五联疫苗 第4/4针", 540l * dayTimeInMillis, 0l, 1));

			add(new BbymData(0l, "轮状病毒疫苗", 60l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "流感疫苗", 180l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "水痘疫苗", 360l * dayTimeInMillis + 1l, 0l, 1));
			add(new BbymData(0l, "23价肺炎疫苗", 720l * dayTimeInMillis + 1l, 0l, 1));
		}
	};
	
	/**
	 * Only the required list is searched, so an optional dose name or an empty or null name gives
	 * false.
	 */
	public static boolean isYiMiaoNecessary(String yimiaoName){
		if (!TextUtils.isEmpty(yimiaoName)){
			for (BbymData bd : YIMIAO_NECESSARY){
				if (bd.getYimiaoName().equalsIgnoreCase(yimiaoName)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Required entries are searched before optional ones. A result of 0 means the name is empty or
	 * unknown, because every listed offset is at least one day.
	 */
	public static long getSuggestInoculationTimeAfterBirth(String yiMiaoName){
		if (!TextUtils.isEmpty(yiMiaoName)){
			for (BbymData bd : YIMIAO_NECESSARY){
				if (bd.getYimiaoName().equalsIgnoreCase(yiMiaoName)){
					return bd.getInoculationTime();
				}
			}
			
			for (BbymData bd : YIMIAO_EXTRA){
				if (bd.getYimiaoName().equalsIgnoreCase(yiMiaoName)){
					return bd.getInoculationTime();
				}
			}
		}
		
		return 0l;
	}
	
	/**
	 * A dose with a stored time is overdue once more than a full day has passed since that time. A
	 * dose without one is compared against birth date plus its schedule offset.
	 */
	public static boolean isInoculationTimeOutOfDate(BbymData yimiaoData){
		long currentTime=System.currentTimeMillis();
		if (yimiaoData.getInoculationTime()!=0l){
			if (yimiaoData.getInoculationTime()+dayTimeInMillis<currentTime){
				return true;
			}
		}
		else{
			final String yimiaoName=yimiaoData.getYimiaoName();
			// Stays at Long.MAX_VALUE when no matching entry qualifies, so such a dose is never
			// reported overdue.
			long suggestInoculationTime=Long.MAX_VALUE;
			// Birth date is parsed from the user's baby birthday string in yyyy-MM-dd form, even
			// when the name matches nothing.
			long birthTime=CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getBirthDayBabyString());
			if (!TextUtils.isEmpty(yimiaoName)){
				for (BbymData bd:YIMIAO_NECESSARY){
					if (bd.getYimiaoName().equalsIgnoreCase(yimiaoName)){
						if (bd.getInoculationTime()<=540l*CommonUtil.dayTimeInMillis){
							suggestInoculationTime=birthTime+bd.getInoculationTime();
						}
						break;
					}
				}
				
				for (BbymData bd:YIMIAO_EXTRA){
					if (bd.getYimiaoName().equalsIgnoreCase(yimiaoName)){
						// The expression evaluates left to right as (offset % 30) * day == 0, so
						// an entry qualifies only if its millisecond offset is a multiple of 30.
						// For example, 60 days qualifies, but 60 days + 1 ms does not.
						if (bd.getInoculationTime()<=540l*CommonUtil.dayTimeInMillis&&bd.getInoculationTime()%30l*CommonUtil.dayTimeInMillis==0l){
							suggestInoculationTime=birthTime+bd.getInoculationTime();
						}
						break;
					}
				}
			}

			if (suggestInoculationTime<currentTime){
				return true;
			}
		}
		
		return false;
	}
	
	public static String getSuggestInculationTimeString(Context context,final String yiMiaoName){
		// Switching on a null String throws NullPointerException, so the name must be non-null.
		// The cases cover doses whose suggested age is a range or a fixed month count that the
		// general formatter would not produce.
		switch (yiMiaoName) {
		case "乙脑疫苗 第2/2针":
		case "甲肝疫苗":
		case "麻腮风疫苗":
		case "百白破疫苗 第4/4针":
			return context.getResources().getString(R.string.inoculation_time_year, "1.5")+"~"+context.getResources().getString(R.string.inoculation_time_year, "2");
		case "水痘疫苗":
			return context.getResources().getString(R.string.inoculation_time_month, "12")+"~"+context.getResources().getString(R.string.inoculation_time_year, "12");
		case "Hib疫苗 第4/4针":
			return context.getResources().getString(R.string.inoculation_time_month, "18");
		case "五联疫苗 第4/4针":
			return context.getResources().getString(R.string.inoculation_time_month, "18");
		case "23价肺炎疫苗":
			return context.getResources().getString(R.string.inoculation_time_month, "24")+"以上";
		case "轮状病毒疫苗":
			return context.getResources().getString(R.string.inoculation_time_month, "2")+"~"+context.getResources().getString(R.string.inoculation_time_year, "3");
		case "流感疫苗":
			return context.getResources().getString(R.string.inoculation_time_month, "6")+"~"+context.getResources().getString(R.string.inoculation_time_year, "3.5");
		case "7价肺炎疫苗 第4/4针":
			return context.getResources().getString(R.string.inoculation_time_month, "12");
		default:
			return getInoculationTimeGeneral(context, getSuggestInoculationTimeAfterBirth(yiMiaoName));
		}
	}
	
	/**
	 * Up to one day gives the one-day text. Up to 365 days gives whole 30-day months, so 90 days
	 * gives 3 and 240 gives 8. Anything longer gives whole 365-day years, so 1095 days gives 3 and
	 * 2555 gives 7. An offset of 0 from an unknown name gives the one-day text.
	 */
	public static String getInoculationTimeGeneral(Context context,long timeAfterBirth){
		String retv="";
		if (timeAfterBirth<=CommonUtil.dayTimeInMillis){
			retv=context.getResources().getString(R.string.inoculation_time_oneday);
		}
		else if (timeAfterBirth<=365l*CommonUtil.dayTimeInMillis){
			retv=context.getResources().getString(R.string.inoculation_time_month,String.valueOf(timeAfterBirth/(30l*CommonUtil.dayTimeInMillis)));
		}
		else{
			retv=context.getResources().getString(R.string.inoculation_time_year, String.valueOf((int)(timeAfterBirth/(365l*CommonUtil.dayTimeInMillis))));
		}
		
		return retv;
	}
	
	public static boolean isYimiaoObsoleted(String yimiaoName,ArrayList<BbymData> yimiaoDataList){
		// 五联疫苗之前的与五联重复的不用添加,比如百白破,脊灰，流感嗜血杆菌（Hib）
		if (yimiaoName.startsWith("百白破疫苗")||yimiaoName.startsWith("脊灰疫苗")||yimiaoName.startsWith("Hib疫苗")){
			for (BbymData yimiao:yimiaoDataList){
				if (yimiao.getYimiaoName().startsWith("五联疫苗")){
					return true;
				}
			}
		}
		
		return false;
	}
}
