/*
 * Holds one checkup date and turns cursor rows into a list of them; the row _id is assigned only
 * by the cursor reader.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 产检日历中的一条产检日期, time 为毫秒数的字符串
 */
public class CjrlData {

	/**
	 * Stays 0 for objects built with the constructor, since only getDataListFromCursor assigns it.
	 */
	private int id;
	private long uuid;
	private String time;

	public CjrlData(long uuid, String time) {
		this.uuid = uuid;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public long getUuid() {
		return uuid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The cursor belongs to a loader and is left open.
	 */
	public static ArrayList<CjrlData> getDataListFromCursor(Cursor data) {
		ArrayList<CjrlData> dataList = new ArrayList<CjrlData>();
		// A null or empty cursor gives an empty list, and each row becomes one new object.
		if (data != null && data.moveToFirst()) {
			do {
				CjrlData cjrlData = new CjrlData(data.getLong(data.getColumnIndex("uuid")),
						data.getString(data.getColumnIndex("time")));
				cjrlData.id = data.getInt(data.getColumnIndex("_id"));
				dataList.add(cjrlData);
			} while (data.moveToNext());
		}
		return dataList;
	}
}
