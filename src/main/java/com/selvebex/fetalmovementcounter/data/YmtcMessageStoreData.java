/*
 * Turns each row of a Cursor into an object holding that row's "messageid" value and returns the
 * rows as a list in cursor order, closing the cursor when done.
 */
package com.selvebex.fetalmovementcounter.data;

import android.database.Cursor;

import java.util.ArrayList;

public class YmtcMessageStoreData {
	
	private int mMessageId;

	public void setMessageId(int mMessageId) {
		this.mMessageId = mMessageId;
	}

	public int getMessageId() {
		return mMessageId;
	}
	
	
	/**
	 * Returns an empty list for a null or empty cursor. The cursor is always closed in the finally
	 * block, so callers must not use it afterwards.
	 */
	public static ArrayList<YmtcMessageStoreData> getDataListFromCursor(Cursor data) {
		ArrayList<YmtcMessageStoreData> dataList = new ArrayList<YmtcMessageStoreData>();
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						YmtcMessageStoreData ymtcMessageStoreData = new YmtcMessageStoreData();
						try {
							// If either caught exception is thrown, its stack trace is printed and
							// the row is still added with mMessageId left at 0.
							ymtcMessageStoreData.setMessageId(data.getInt(data.getColumnIndex("messageid")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(ymtcMessageStoreData);
					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		return dataList;
	}
	
	
	
}
