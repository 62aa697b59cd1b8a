/*
 * Holds one vaccination record and builds a list of them from a cursor. clone gives an independent
 * copy because every field is a primitive or an immutable String, so a copy can be edited without
 * changing the original.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 宝宝疫苗接种记录; 接种状态 1 为待接种, 2 为已接种; 提醒时间 0 或 Long.MAX_VALUE 表示未设置
 */
public class BbymData implements Cloneable {

	private long uuid;
	private String yimiaoName;
	private long inoculationTime;
	private long notificationTime;
	private int inoculationStatus;

	public BbymData(long uuid, String yimiaoName, long inoculationTime, long notificationTime, int inoculationStatus) {
		this.uuid = uuid;
		this.yimiaoName = yimiaoName;
		this.inoculationTime = inoculationTime;
		this.notificationTime = notificationTime;
		this.inoculationStatus = inoculationStatus;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getYimiaoName() {
		return yimiaoName;
	}

	public long getInoculationTime() {
		return inoculationTime;
	}

	public void setInoculationTime(long inoculationTime) {
		this.inoculationTime = inoculationTime;
	}

	public long getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(long notificationTime) {
		this.notificationTime = notificationTime;
	}

	public int getInoculationStatus() {
		return inoculationStatus;
	}

	public void setInoculationStatus(int inoculationStatus) {
		this.inoculationStatus = inoculationStatus;
	}

	@Override
	public BbymData clone() {
		try {
			// Cannot fail because the class implements Cloneable; the AssertionError below exists
			// only to satisfy the checked exception.
			return (BbymData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The cursor belongs to a loader and is left open.
	 */
	public static ArrayList<BbymData> getDataListFromCursor(Cursor data) {
		ArrayList<BbymData> dataList = new ArrayList<BbymData>();
		// moveToFirst resets the position, so the cursor's earlier position doesn't matter; a null
		// or empty cursor gives an empty list.
		if (data != null && data.moveToFirst()) {
			do {
				// Columns are looked up by name, so the column order in the query doesn't matter.
				dataList.add(new BbymData(data.getLong(data.getColumnIndex("uuid")),
						data.getString(data.getColumnIndex("name")),
						data.getLong(data.getColumnIndex("inoculation_time")),
						data.getLong(data.getColumnIndex("notification_time")),
						data.getInt(data.getColumnIndex("status"))));
			} while (data.moveToNext());
		}
		return dataList;
	}
}
