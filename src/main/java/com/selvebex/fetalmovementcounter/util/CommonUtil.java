/*
 * Static helpers used across the app: age and pregnancy-week arithmetic on local calendar days,
 * date parsing and formatting, the two checkup reminder alarms, the tool catalog, and text
 * measurement. The tool ids appear in ALL_TOOLS_ID, the two default lists, getToolsByToolsId and
 * toolsClick; a new tool has to be added to each of them. getUserTools reads the user's saved
 * collection or falls back to the default for the current mode.
 */
package com.selvebex.fetalmovementcounter.util;
import java.util.ArrayList;
import com.selvebex.fetalmovementcounter.ymrj.YmrjListActivity;
import com.selvebex.fetalmovementcounter.sgtz.SgtzMainActivity;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.dxjl.DxjlListActivity;
import com.selvebex.fetalmovementcounter.dcb.DcbMainActivity;
import com.selvebex.fetalmovementcounter.bbym.BaoBaoYiMiaoMainActivity;
import com.selvebex.fetalmovementcounter.bbmz.BbmzListActivity;
import com.selvebex.fetalmovementcounter.activity.ZyzYzysActivity;
import com.selvebex.fetalmovementcounter.activity.ZyzXsrDetailActivity;
import com.selvebex.fetalmovementcounter.activity.CjrlMainActivity;
import com.selvebex.fetalmovementcounter.activity.BncMainActivity;
import android.text.TextUtils;
import android.graphics.Paint;
import java.util.Date;
import android.location.LocationManager;
import android.location.Location;
import java.util.Locale;
import java.text.SimpleDateFormat;
import java.text.ParseException;
import android.content.Intent;
import android.app.PendingIntent;
import android.app.AlarmManager;
import java.util.Calendar;
import java.math.BigDecimal;
import com.selvebex.fetalmovementcounter.R;

import android.content.Context;

public class CommonUtil {
	/**
	 * 86,400,000 ms. Day counts divide by this, and age methods round the result so a 23- or
	 * 25-hour daylight-saving day still counts as one.
	 */
	public static final long dayTimeInMillis = 24 * 60 * 60 * 1000L;

	/**
	 * 待产包类别 110001..110010 的名称
	 */
	public static String getDcbTypeString(Context context, int type) {
		int[] names = { R.string.daichanbao_zhuyuanqingdan_tv, R.string.daichanbao_cfweishengyongpin_tv, R.string.daichanbao_cfhuli_tv,
				R.string.daichanbao_bbriyong_tv, R.string.daichanbao_bbxihu_tv, R.string.daichanbao_bbweiyang_tv, R.string.daichanbao_bbfushi_tv,
				R.string.daichanbao_bbhufu_tv, R.string.daichanbao_bbchuangshangyongpin_tv, R.string.daichanbao_bbchuxing_tv };
		// Type 110001 maps to index 0, the first name, and 110010 to index 9; anything outside
		// that range gives "".
		int i = type - 110001;
		return i >= 0 && i < names.length ? context.getString(names[i]) : "";
	}

	/**
	 * 年龄: {周岁, 总月数, 总天数}
	 */
	public static String[] getAgeInfo(long time, long birthdayMillis) {
		Integer[] ymd = getAgeYmd(birthdayMillis, time);
		// Both ends are cut to local midnight, so the time of day never changes the day count.
		long days = Math.round((double) (startOfDay(time) - startOfDay(birthdayMillis)) / dayTimeInMillis);
		// Example: ymd {1, 2, 3} gives {"1", "14", total days}.
		return new String[] { String.valueOf(ymd[0]), String.valueOf(ymd[0] * 12 + ymd[1]), String.valueOf(days) };
	}

	/**
	 * 年龄: {年, 月, 日}
	 */
	public static Integer[] getAgeInYearMonthDay(String birthday, long time) {
		return getAgeYmd(StringTime2LongTime("yyyy-MM-dd", birthday), time);
	}

	public static String getAgeInYearMonthDayString(String birthday, long time) {
		Integer[] ymd = getAgeInYearMonthDay(birthday, time);
		// Zero parts are left out: {0, 3, 0} gives "3个月", and {0, 0, 0} gives "刚出生".
		String age = (ymd[0] > 0 ? ymd[0] + "岁" : "") + (ymd[1] > 0 ? ymd[1] + "个月" : "") + (ymd[2] > 0 ? ymd[2] + "天" : "");
		return age.length() > 0 ? age : "刚出生";
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static Integer[] getAgeYmd(long birthdayMillis, long time) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(startOfDay(birthdayMillis));
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(startOfDay(time));
		// First counts whole months from the year and month fields alone, ignoring the day of
		// month.
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		Calendar anchor = (Calendar) birth.clone();
		anchor.add(Calendar.MONTH, months);
		// Example: born on the 20th and today the 10th three months later; 3 months lands on the
		// 20th, after today, so months becomes 2 and days count from the 20th two months on.
		// Calendar.add clamps, so a birth on the 31st plus one month in a 30-day month anchors on
		// the 30th.
		if (anchor.after(now)) {
			months--;
			anchor = (Calendar) birth.clone();
			anchor.add(Calendar.MONTH, months);
		}
		int days = (int) Math.round((double) (now.getTimeInMillis() - anchor.getTimeInMillis()) / dayTimeInMillis);
		// Example: 14 months gives {1, 2, days}.
		return new Integer[] { months / 12, months % 12, days };
	}

	/**
	 * 精确的 a - b, 如 50.3f - 49.1f = 1.2f
	 */
	public static float floatSubtract(float a, float b) {
		// Float.toString gives the short decimal form, so the subtraction runs on 50.3 and 49.1
		// exactly; plain float subtraction can be off in the last digits.
		return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
	}

	/**
	 * Locale.CHINA makes EEEE a Chinese weekday name whatever the device locale.
	 */
	public static String LongTime2YmrjTime(long millis) {
		// 日记日期, 如 "2015年10月12日 星期一"
		return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(millis);
	}

	public static String getDueDate(long millis, String duedate) {
		// millis 时的孕周 (预产期 "yyyy-MM-dd"), 如 "孕12周3天"; 怀孕前或没有预产期时为 ""
		try {
			// The start is the due date minus 280 days. Integer division floors whole days, so 87
			// days after the start gives "孕12周3天". A null or unparsable due date gives "".
			long start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(duedate).getTime() - duedateTimeInMillis;
			long days = (millis - start) / dayTimeInMillis;
			return days < 0 ? "" : "孕" + days / 7 + "周" + days % 7 + "天";
		} catch (ParseException | NullPointerException e) {
			return "";
		}
	}

	// 产检提醒: 产检前一天(FIRST)和当天(SECOND)各一次, 已过的时刻不设
	public static void setAlarm(Context context, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Offsets from time: the day before plus 9 hours, and time plus 8 hours; with time at
		// midnight of the checkup day these are 09:00 the day before and 08:00 that day.
		long[] times = { time - dayTimeInMillis + 9 * 3600000L, time + 8 * 3600000L };
		for (int i = 0; i < 2; i++) {
			// Times already past are skipped, so calling this on the checkup day after 08:00 sets
			// no alarm.
			if (times[i] > System.currentTimeMillis()) {
				am.set(AlarmManager.RTC_WAKEUP, times[i], getCjrlAlarmIntent(context, i));
			}
		}
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Rebuilds both PendingIntents with the same request codes and action, which is what
		// AlarmManager matches to find the alarms set earlier.
		am.cancel(getCjrlAlarmIntent(context, 0));
		am.cancel(getCjrlAlarmIntent(context, 1));
	}

	private static PendingIntent getCjrlAlarmIntent(Context context, int which) {
		Intent intent = new Intent("com.selvebex.fetalmovementcounter.CJRL_ALARM");
		intent.putExtra("type", which == 0 ? "com.selvebex.fetalmovementcounter.CJRL_NOTIFICATION_FIRST"
				: "com.selvebex.fetalmovementcounter.CJRL_NOTIFICATION_SECOND");
		// Request codes 1000001 and 1000002 keep the two alarms separate, since PendingIntent
		// matching ignores extras; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		return PendingIntent.getBroadcast(context, 1000001 + which, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static Location getLocation(Context context) {
		// 取最近一次已知的位置，没有则返回null
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are asked, in the order getProviders returns; the first non-null
		// fix wins, not the newest one.
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	public static final long duedateTimeInMillis = 280L * dayTimeInMillis; // 末次月经到预产期的时间

	/**
	 * 按 pattern 解析时间字符串, 无法解析时返回 0
	 */
	public static long StringTime2LongTime(String pattern, String time) {
		try {
			// Uses the default locale; a null string throws NullPointerException here, which is
			// caught and gives 0.
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public static String LongTime2StringTime(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 今天零点的毫秒数
	 */
	public static long getToadyLongTime() {
		// Starts from the current time and clears the time fields, giving local midnight of today.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static CharSequence getSettingAge(String birthday) {
		// 设置页显示的妈妈年龄(生日 yyyy-MM-dd), 如 "28岁"
		return getAgeInYearMonthDay(birthday, System.currentTimeMillis())[0] + "岁";
	}

	// 全部工具，首页排序页按此顺序列出
	public static final int[] ALL_TOOLS_ID = { 100007, 100005, 100004, 100001, 100003, 100026, 100025, 100027, 100012,
			100013, 100014, 100015, 100016 };
	// 用户没有选择时，怀孕模式和宝宝模式各自默认显示的工具
	private static final int[] PREGNANT_TOOLS_ID = { 100007, 100005, 100004, 100001, 100003 };
	/**
	 * Together the two default lists hold every id of ALL_TOOLS_ID in the same order: the first
	 * five for pregnancy, the last eight for baby mode.
	 */
	private static final int[] BABY_TOOLS_ID = { 100026, 100025, 100027, 100012, 100013, 100014, 100015, 100016 };

	/**
	 * Returns null for unknown ids; getUserTools drops those from a saved collection.
	 */
	public static Tools getToolsByToolsId(int toolId) {
		switch (toolId) {
		case 100007:
			return new Tools(toolId, R.drawable.tools_bnc, R.string.bnc_bnc_tv);
		case 100005:
			return new Tools(toolId, R.drawable.tools_cjrl, R.string.assistants_chanjianrili_tv);
		case 100004:
			return new Tools(toolId, R.drawable.tools_dcb, R.string.assistants_daichanbao_tv);
		case 100001:
			return new Tools(toolId, R.drawable.tools_ymrj, R.string.assistants_yunmariji_tv);
		case 100003:
			return new Tools(toolId, R.drawable.tools_dxjl, R.string.assistants_duxingjilu_tv);
		case 100026:
			return new Tools(toolId, R.drawable.tools_bbym, R.string.tools_baobaoyimiao);
		case 100025:
			return new Tools(toolId, R.drawable.tools_sgtz, R.string.tools_shengaotizhong);
		case 100027:
			return new Tools(toolId, R.drawable.tools_bbmz, R.string.bbmz_my_tv);
		case 100012:
			return new Tools(toolId, R.drawable.tools_zyz_yzys, R.string.zyz_yzys_tv);
		case 100013:
			return new Tools(toolId, R.drawable.tools_zyz_hl, R.string.zyz_hl_tv);
		case 100014:
			return new Tools(toolId, R.drawable.tools_zyz_wy, R.string.zyz_wy_tv);
		case 100015:
			return new Tools(toolId, R.drawable.tools_zyz_sm, R.string.zyz_sm_tv);
		case 100016:
			return new Tools(toolId, R.drawable.tools_zyz_jb, R.string.zyz_jb_tv);
		}
		return null;
	}

	/**
	 * 用户首页的工具: 记录里的工具集合 "id1,id2,..."，为空时按怀孕/宝宝模式取默认
	 */
	public static ArrayList<Tools> getUserTools() {
		ArrayList<Tools> tools = new ArrayList<Tools>();
		// The collection comes from the user data, not from the tools preference in UiConfig.
		String collection = UserConfig.getUserData().getToolsCollection();
		if (TextUtils.isEmpty(collection)) {
			for (int id : UserConfig.getUserData().getMode() == 1 ? PREGNANT_TOOLS_ID : BABY_TOOLS_ID) {
				tools.add(getToolsByToolsId(id));
			}
		} else {
			// Example: "100001, 100026,999" trims and parses each entry; 999 has no tool and is
			// dropped, leaving two.
			for (String id : collection.split(",")) {
				Tools tool = getToolsByToolsId(Integer.valueOf(id.trim()));
				if (tool != null) {
					tools.add(tool);
				}
			}
		}
		return tools;
	}

	public static boolean hasTools(int toolId) {
		// Rebuilds the list on each call.
		for (Tools tool : getUserTools()) {
			if (tool.getId() == toolId) {
				return true;
			}
		}
		return false;
	}

	public static void toolsClick(Context context, int toolId) {
		Intent intent = new Intent();
		// Uses the same ids as getToolsByToolsId; the four ids from 100013 to 100016 share one
		// activity and differ only by action. Unknown ids return without starting anything.
		switch (toolId) {
		case 100007:
			intent.setClass(context, BncMainActivity.class);
			break;
		case 100005:
			intent.setClass(context, CjrlMainActivity.class);
			break;
		case 100004:
			intent.setClass(context, DcbMainActivity.class);
			break;
		case 100001:
			intent.setClass(context, YmrjListActivity.class);
			break;
		case 100003:
			intent.setClass(context, DxjlListActivity.class);
			break;
		case 100026:
			intent.setClass(context, BaoBaoYiMiaoMainActivity.class);
			break;
		case 100025:
			intent.setClass(context, SgtzMainActivity.class);
			break;
		case 100027:
			intent.setClass(context, BbmzListActivity.class);
			break;
		case 100012:
			intent.setClass(context, ZyzYzysActivity.class);
			break;
		case 100013:
			intent.setClass(context, ZyzXsrDetailActivity.class).setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_HL");
			break;
		case 100014:
			intent.setClass(context, ZyzXsrDetailActivity.class).setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_WY");
			break;
		case 100015:
			intent.setClass(context, ZyzXsrDetailActivity.class).setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_SM");
			break;
		case 100016:
			intent.setClass(context, ZyzXsrDetailActivity.class).setAction("com.selvebex.fetalmovementcounter.ZYZ_ACTION_JB");
			break;
		default:
			return;
		}
		context.startActivity(intent);
	}

	public static float getFontHeight1(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this is the full line height from top to bottom extent.
		return fm.descent - fm.ascent;
	}

	public static float GetTextWidth1(String text, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// The width in pixels at that size with the default typeface.
		return paint.measureText(text);
	}
}
