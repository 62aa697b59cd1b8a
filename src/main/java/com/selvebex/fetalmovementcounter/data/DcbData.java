/*
 * One entry of the user's hospital bag list: either an item row read from the table or a title row
 * built only for display, with listType telling the two apart. The cursor reader fills id and the
 * item fields in cursor order.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 用户添加到待产包中的物品; listType 只用于列表显示 (0 标题行, 1 物品行)
 */
public class DcbData {

	private int id;
	private long uuid;
	private int type;
	private String content;
	private String count;
	private boolean isChecked;
	/**
	 * Defaults to 1, so every row read from the cursor is an item row.
	 */
	private int listType = 1;

	public DcbData(long uuid, int type, String content, String count, boolean isChecked) {
		this.uuid = uuid;
		this.type = type;
		this.content = content;
		this.count = count;
		this.isChecked = isChecked;
	}

	/**
	 * Title-row constructor: uuid, id and type stay 0, count stays null and isChecked stays false.
	 */
	public DcbData(String content, int listType) {
		this.content = content;
		this.listType = listType;
	}

	public int getId() {
		return id;
	}

	public long getUuid() {
		return uuid;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * Keeps the cursor's order; the cursor belongs to a loader and is left open.
	 */
	public static ArrayList<DcbData> getDataListFromCursor(Cursor data) {
		ArrayList<DcbData> dataList = new ArrayList<DcbData>();
		if (data != null && data.moveToFirst()) {
			do {
				// Only a stored ischecked of 1 counts as checked; 0 or any other value reads as
				// unchecked.
				DcbData dcbData = new DcbData(data.getLong(data.getColumnIndex("uuid")),
						data.getInt(data.getColumnIndex("type")),
						data.getString(data.getColumnIndex("content")),
						data.getString(data.getColumnIndex("count")),
						data.getInt(data.getColumnIndex("ischecked")) == 1);
				// id is not a constructor argument, so it is set here from _id.
				dcbData.id = data.getInt(data.getColumnIndex("_id"));
				dataList.add(dcbData);
			} while (data.moveToNext());
		}
		return dataList;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
