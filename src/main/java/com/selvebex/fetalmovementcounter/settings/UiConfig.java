/*
 * Static accessors over one private SharedPreferences file holding UI flags, login values, profile
 * values and the tool list. init must run before any other call, since each accessor reads sPrefs
 * directly. String getters return "" when a key is absent, and every setter commits synchronously.
 * setPregnantType also pushes the new mode into the user data and the content provider.
 */
package com.selvebex.fetalmovementcounter.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvebex.fetalmovementcounter.provider.ProviderUtil;

/**
 * 界面相关的配置项, 保存在 SharedPreferences 中
 */
public class UiConfig {

	private static final String PREFS_NAME = "ui_config";

	/**
	 * Used only to reach the content resolver in setPregnantType; init stores the application
	 * context.
	 */
	private static Context sContext;
	private static SharedPreferences sPrefs;

	/**
	 * 初始化, 必须在使用其他方法前调用
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
		sPrefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives "" rather than null, so callers can test with TextUtils.isEmpty.
	 */
	private static String getString(String key) {
		return sPrefs.getString(key, "");
	}

	private static void putString(String key, String value) {
		// commit() writes on the calling thread and returns once the value is saved.
		sPrefs.edit().putString(key, value).commit();
	}

	public static long getInstallTime() {
		// 0 until setInstallTime has been called.
		return sPrefs.getLong("install_time", 0);
	}

	public static void setInstallTime(long time) {
		sPrefs.edit().putLong("install_time", time).commit();
	}

	public static void setFirstShowSplash(boolean first) {
		sPrefs.edit().putBoolean("first_show_splash", first).commit();
	}

	public static void setFirstReturn(boolean first) {
		sPrefs.edit().putBoolean("first_return", first).commit();
	}

	/**
	 * 工具第一次进入时显示引导
	 */
	public static boolean isFirstEntryTool() {
		// Defaults to true, so the guide shows until setFirstEntryTool(false) is stored.
		return sPrefs.getBoolean("first_entry_tool", true);
	}

	public static void setFirstEntryTool(boolean first) {
		sPrefs.edit().putBoolean("first_entry_tool", first).commit();
	}

	/**
	 * 第一次进入工具页时显示排序和头部的引导
	 */
	public static boolean isFirstToolGuide() {
		return sPrefs.getBoolean("first_tool_guide", true);
	}

	public static void setFirstToolGuide(boolean first) {
		sPrefs.edit().putBoolean("first_tool_guide", first).commit();
	}

	public static String getLastProvince() {
		return getString("last_province");
	}

	public static void setLastProvince(String province) {
		putString("last_province", province);
	}

	public static String getLastCity() {
		return getString("last_city");
	}

	public static void setLastCity(String city) {
		putString("last_city", city);
	}

	/**
	 * 用户订阅的看看频道
	 */
	public static String getYmkkChannel() {
		return getString("ymkk_channel");
	}

	/**
	 * 1 为怀孕中, 其他为宝宝已出生
	 */
	public static int getPregnantType() {
		// Defaults to 1, so a fresh install starts in pregnant mode.
		return sPrefs.getInt("pregnant_type", 1);
	}

	/**
	 * 同时更新用户数据中的模式, 以免下次启动时被数据库中的旧模式覆盖
	 */
	public static void setPregnantType(int type) {
		sPrefs.edit().putInt("pregnant_type", type).commit();
		// Writes to the provider only when user data exists and its mode differs. Example: mode 1,
		// setPregnantType(2) updates both; a second setPregnantType(2) writes preferences only.
		if (UserConfig.getUserData() != null && UserConfig.getUserData().getMode() != type) {
			UserConfig.getUserData().setMode(type);
			ProviderUtil.addOrUpdateUserData(sContext.getContentResolver(), UserConfig.getUserData());
		}
	}

	public static boolean getKankanTuisongFlag() {
		// Defaults to false.
		return sPrefs.getBoolean("kankan_tuisong_flag", false);
	}

	public static void setKankanTuisongFlag(boolean flag) {
		sPrefs.edit().putBoolean("kankan_tuisong_flag", flag).commit();
	}

	public static int getYmtcUUID() {
		// 0 when nothing is stored; logout in the settings tab also writes 0.
		return sPrefs.getInt("ymtc_uuid", 0);
	}

	public static void setYmtcUUID(int uuid) {
		sPrefs.edit().putInt("ymtc_uuid", uuid).commit();
	}

	/**
	 * 预产期 (宝宝模式下为宝宝生日), yyyy-MM-dd
	 */
	public static String getDueDate() {
		return getString("due_date");
	}

	public static void setDueDate(String dueDate) {
		putString("due_date", dueDate);
	}

	public static String getWechartLoginUserName() {
		return getString("wechart_login_user_name");
	}

	public static void setWechartLoginUserName(String name) {
		putString("wechart_login_user_name", name);
	}

	public static String getYmtcWxToken() {
		return getString("ymtc_wx_token");
	}

	public static void setYmtcWxToken(String token) {
		putString("ymtc_wx_token", token);
	}

	/**
	 * 首页显示的工具, 工具 id 以逗号分隔
	 */
	public static String getTools() {
		return getString("tools");
	}

	public static void setTools(String tools) {
		putString("tools", tools);
	}

	/**
	 * 体重, 带单位, 例如 "55.5kg"
	 */
	public static String getUserWeight() {
		return getString("user_weight");
	}

	public static void setUserWeight(String weight) {
		putString("user_weight", weight);
	}

	/**
	 * 身高, 带单位, 例如 "160.0cm"
	 */
	public static String getUserHeight() {
		return getString("user_height");
	}

	public static void setUserHeight(String height) {
		putString("user_height", height);
	}

	/**
	 * 妈妈的生日, yyyy-MM-dd
	 */
	public static String getUserAge() {
		return getString("user_age");
	}

	public static void setUserAge(String age) {
		putString("user_age", age);
	}

	/**
	 * 所在城市的 id
	 */
	public static String getUserArea() {
		return getString("user_area");
	}

	public static void setUserArea(String area) {
		putString("user_area", area);
	}

	/**
	 * 1 为男孩, 2 为女孩
	 */
	public static int getBabyGender() {
		// Defaults to 0, which is neither boy nor girl.
		return sPrefs.getInt("baby_gender", 0);
	}

	public static void setBabyGender(int gender) {
		sPrefs.edit().putInt("baby_gender", gender).commit();
	}

	public static void setYmkkChannel(String channel) {
		putString("ymkk_channel", channel);
	}
}
