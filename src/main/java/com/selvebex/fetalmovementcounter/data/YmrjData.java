/*
 * Holds one diary entry and can be passed between screens as a Parcelable. It also builds a list
 * of entries from a cursor. id is not a constructor argument; only the cursor reader and the
 * parcel creator set it.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 孕妈日记; path 为图片的 JSON 数组 [{"path":..., "url":...}], 没有图片时为 ""
 */
public class YmrjData implements Parcelable {

	private int id;
	private long uuid;
	private String path;
	private String time;
	private String content;

	public YmrjData(long uuid, String path, String time, String content) {
		this.uuid = uuid;
		this.path = path;
		this.time = time;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public long getUuid() {
		return uuid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (an int, a long, then three strings) must match the reads in
		// createFromParcel.
		dest.writeInt(id);
		dest.writeLong(uuid);
		dest.writeString(path);
		dest.writeString(time);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<YmrjData> CREATOR = new Parcelable.Creator<YmrjData>() {
		@Override
		public YmrjData createFromParcel(Parcel source) {
			// id is read first because it was written first; the constructor has no slot for it,
			// so it is held here and assigned afterwards.
			int id = source.readInt();
			// Java evaluates arguments left to right, so the three readString calls yield path,
			// time and content in write order.
			YmrjData data = new YmrjData(source.readLong(), source.readString(), source.readString(), source.readString());
			data.id = id;
			return data;
		}

		@Override
		public YmrjData[] newArray(int size) {
			return new YmrjData[size];
		}
	};

	/**
	 * The cursor belongs to a loader and is left open.
	 */
	public static ArrayList<YmrjData> getDataListFromCursor(Cursor data) {
		ArrayList<YmrjData> dataList = new ArrayList<YmrjData>();
		// A null or empty cursor gives an empty list, and each row becomes one new entry.
		if (data != null && data.moveToFirst()) {
			do {
				YmrjData ymrjData = new YmrjData(data.getLong(data.getColumnIndex("uuid")),
						data.getString(data.getColumnIndex("path")),
						data.getString(data.getColumnIndex("time")),
						data.getString(data.getColumnIndex("content")));
				ymrjData.id = data.getInt(data.getColumnIndex("_id"));
				dataList.add(ymrjData);
			} while (data.moveToNext());
		}
		return dataList;
	}
}
