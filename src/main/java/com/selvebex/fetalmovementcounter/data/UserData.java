/*
 * Holds the user's profile and the per-tool sync timestamps in memory. String fields start as ""
 * rather than null, so a TextUtils.isEmpty check on the due date or baby birthday sees an unset
 * value as empty. Each tool table has a pair of timestamps: one for the last local change and one
 * for the last cloud sync. For example, deleting a checkup date stamps lastLocalModifyTimeCjrl
 * with the current time.
 */
package com.selvebex.fetalmovementcounter.data;

/**
 * 用户表 (Provider.UserColumns) 中的一行; mode 为 1 时是怀孕中, 其他为宝宝已出生;
 * lastLocalModifyTime* / lastCloudSyncTime* 对应各工具表的 modify_time_* / sync_time_* 列
 */
public class UserData {

	/**
	 * A long, although the constructor takes an int; ids outside the int range can be set only
	 * through setAddingId.
	 */
	private long addingId;
	private String addingToken = "";
	private String nickName = "";
	private String toolsCollection = "";
	private boolean weChartBind;
	private String weChartName = "";
	private float weightMama;
	private float heightMama;
	private String birthDayMamaString = "";
	private String birthDayBabyString = "";
	private String duedateString = "";
	private String location = "";
	/**
	 * Defaults to 0; the status setup screen compares it with 1, so an unset 0 is treated like
	 * baby born there.
	 */
	private int mode;
	/**
	 * 0 means no gender chosen; the status setup screen uses 1 and 2 for the two choices and needs
	 * a non-zero value before it can be completed.
	 */
	private int genderBaby;
	/**
	 * Every value in these pairs defaults to 0 until a setter is called.
	 */
	private long lastLocalModifyTimeCjrl, lastCloudSyncTimeCjrl;
	private long lastLocalModifyTimeBbym, lastCloudSyncTimeBbym;
	private long lastLocalModifyTimeDcb, lastCloudSyncTimeDcb;
	private long lastLocalModifyTimeSgtz, lastCloudSyncTimeSgtz;
	private long lastLocalModifyTimeYmrj, lastCloudSyncTimeYmrj;
	private long lastLocalModifyTimeDxjl, lastCloudSyncTimeDxjl;
	private long lastLocalModifyTimeBbmz, lastCloudSyncTimeBbmz;

	/**
	 * The int argument is widened to long.
	 */
	public UserData(int addingId) {
		this.addingId = addingId;
	}

	public long getAddingId() {
		return addingId;
	}

	public void setAddingId(long addingId) {
		this.addingId = addingId;
	}

	public String getAddingToken() {
		return addingToken;
	}

	public void setAddingToken(String addingToken) {
		this.addingToken = addingToken;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToolsCollection() {
		return toolsCollection;
	}

	public void setToolsCollection(String toolsCollection) {
		this.toolsCollection = toolsCollection;
	}

	public boolean isWeChartBind() {
		return weChartBind;
	}

	public void setWeChartBind(boolean weChartBind) {
		this.weChartBind = weChartBind;
	}

	public String getWeChartName() {
		return weChartName;
	}

	public void setWeChartName(String weChartName) {
		this.weChartName = weChartName;
	}

	public float getWeightMama() {
		return weightMama;
	}

	public void setWeightMama(float weightMama) {
		this.weightMama = weightMama;
	}

	public float getHeightMama() {
		return heightMama;
	}

	public void setHeightMama(float heightMama) {
		this.heightMama = heightMama;
	}

	public String getBirthDayMamaString() {
		return birthDayMamaString;
	}

	public void setBirthDayMamaString(String birthDayMamaString) {
		this.birthDayMamaString = birthDayMamaString;
	}

	public String getBirthDayBabyString() {
		return birthDayBabyString;
	}

	public void setBirthDayBabyString(String birthDayBabyString) {
		this.birthDayBabyString = birthDayBabyString;
	}

	public String getDuedateString() {
		return duedateString;
	}

	public void setDuedateString(String duedateString) {
		this.duedateString = duedateString;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getGenderBaby() {
		return genderBaby;
	}

	public void setGenderBaby(int genderBaby) {
		this.genderBaby = genderBaby;
	}

	public long getLastLocalModifyTimeCjrl() {
		return lastLocalModifyTimeCjrl;
	}

	/**
	 * CjrlMyListActivity passes System.currentTimeMillis() here after each delete.
	 */
	public void setLastLocalModifyTimeCjrl(long time) {
		lastLocalModifyTimeCjrl = time;
	}

	public long getLastCloudSyncTimeCjrl() {
		return lastCloudSyncTimeCjrl;
	}

	public void setLastCloudSyncTimeCjrl(long time) {
		lastCloudSyncTimeCjrl = time;
	}

	public long getLastLocalModifyTimeBbym() {
		return lastLocalModifyTimeBbym;
	}

	public void setLastLocalModifyTimeBbym(long time) {
		lastLocalModifyTimeBbym = time;
	}

	public long getLastCloudSyncTimeBbym() {
		return lastCloudSyncTimeBbym;
	}

	public void setLastCloudSyncTimeBbym(long time) {
		lastCloudSyncTimeBbym = time;
	}

	public long getLastLocalModifyTimeDcb() {
		return lastLocalModifyTimeDcb;
	}

	public void setLastLocalModifyTimeDcb(long time) {
		lastLocalModifyTimeDcb = time;
	}

	public long getLastCloudSyncTimeDcb() {
		return lastCloudSyncTimeDcb;
	}

	public void setLastCloudSyncTimeDcb(long time) {
		lastCloudSyncTimeDcb = time;
	}

	public long getLastLocalModifyTimeSgtz() {
		return lastLocalModifyTimeSgtz;
	}

	public void setLastLocalModifyTimeSgtz(long time) {
		lastLocalModifyTimeSgtz = time;
	}

	public long getLastCloudSyncTimeSgtz() {
		return lastCloudSyncTimeSgtz;
	}

	public void setLastCloudSyncTimeSgtz(long time) {
		lastCloudSyncTimeSgtz = time;
	}

	public long getLastLocalModifyTimeYmrj() {
		return lastLocalModifyTimeYmrj;
	}

	public void setLastLocalModifyTimeYmrj(long time) {
		lastLocalModifyTimeYmrj = time;
	}

	public long getLastCloudSyncTimeYmrj() {
		return lastCloudSyncTimeYmrj;
	}

	public void setLastCloudSyncTimeYmrj(long time) {
		lastCloudSyncTimeYmrj = time;
	}

	public long getLastLocalModifyTimeDxjl() {
		return lastLocalModifyTimeDxjl;
	}

	public void setLastLocalModifyTimeDxjl(long time) {
		lastLocalModifyTimeDxjl = time;
	}

	public long getLastCloudSyncTimeDxjl() {
		return lastCloudSyncTimeDxjl;
	}

	public void setLastCloudSyncTimeDxjl(long time) {
		lastCloudSyncTimeDxjl = time;
	}

	public long getLastLocalModifyTimeBbmz() {
		return lastLocalModifyTimeBbmz;
	}

	public void setLastLocalModifyTimeBbmz(long time) {
		lastLocalModifyTimeBbmz = time;
	}

	public long getLastCloudSyncTimeBbmz() {
		return lastCloudSyncTimeBbmz;
	}

	public void setLastCloudSyncTimeBbmz(long time) {
		lastCloudSyncTimeBbmz = time;
	}
}
