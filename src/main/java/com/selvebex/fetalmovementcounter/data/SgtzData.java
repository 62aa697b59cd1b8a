/*
 * Holds one height and weight record and can travel between screens as a Parcelable. It also
 * builds a list of records from a cursor. Fields are filled through setters, or directly by the
 * cursor reader and the parcel creator.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 宝宝身高体重记录
 */
public class SgtzData implements Parcelable {

	private int id;
	private long uuid;
	private long time;
	private float height;
	private float weight;

	public SgtzData() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order int, long, long, float, float must match the read order in
		// createFromParcel; changing one without the other shifts every later field.
		dest.writeInt(id);
		dest.writeLong(uuid);
		dest.writeLong(time);
		dest.writeFloat(height);
		dest.writeFloat(weight);
	}

	public static final Parcelable.Creator<SgtzData> CREATOR = new Parcelable.Creator<SgtzData>() {
		@Override
		public SgtzData createFromParcel(Parcel source) {
			// Reads back in exactly the order writeToParcel wrote.
			SgtzData data = new SgtzData();
			data.id = source.readInt();
			data.uuid = source.readLong();
			data.time = source.readLong();
			data.height = source.readFloat();
			data.weight = source.readFloat();
			return data;
		}

		@Override
		public SgtzData[] newArray(int size) {
			return new SgtzData[size];
		}
	};

	/**
	 * The cursor belongs to a loader and is left open.
	 */
	public static ArrayList<SgtzData> getDataListFromCursor(Cursor data) {
		ArrayList<SgtzData> dataList = new ArrayList<SgtzData>();
		// A null or empty cursor gives an empty list, and each row becomes one new record.
		if (data != null && data.moveToFirst()) {
			do {
				SgtzData sgtzData = new SgtzData();
				sgtzData.id = data.getInt(data.getColumnIndex("_id"));
				sgtzData.uuid = data.getLong(data.getColumnIndex("uuid"));
				sgtzData.time = data.getLong(data.getColumnIndex("time"));
				sgtzData.height = data.getFloat(data.getColumnIndex("height"));
				sgtzData.weight = data.getFloat(data.getColumnIndex("weight"));
				dataList.add(sgtzData);
			} while (data.moveToNext());
		}
		return dataList;
	}
}
