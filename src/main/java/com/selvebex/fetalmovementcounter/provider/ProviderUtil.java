/*
 * Static helpers that read and write the provider's tables through a ContentResolver, grouped by
 * table. Most record tables carry a uuid column for the owning user. Several adds check for an
 * existing row with exists before inserting, and several updates fall back to an insert when no
 * row matched. Queries that may return null cursors are checked before use.
 */
package com.selvebex.fetalmovementcounter.provider;
import com.selvebex.fetalmovementcounter.ymkk.YmkkFeedData;
import com.selvebex.fetalmovementcounter.ymkk.YmkkChannelData;
import android.text.TextUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.data.DcbData;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.data.YmrjData;
import com.selvebex.fetalmovementcounter.provider.Provider.BbmzColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.BbymColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.CjdaColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.CjrlColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.DcbColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.DxjlColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.GsColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.SgtzColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.TdColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.UserColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.YmkkFeedCollectionColumns;
import com.selvebex.fetalmovementcounter.provider.Provider.YmrjColumns;

import java.util.ArrayList;

/**
 * 对 Provider 中各表的增删改查
 */
public class ProviderUtil {

	/**
	 * Selection for one row by primary key; callers pass the id as a string argument.
	 */
	private static final String WHERE_ID = BaseColumns._ID + " = ?";

	/**
	 * Fetches only _id and returns true when at least one row matches; a null cursor counts as no
	 * match. The cursor is closed in finally on every path.
	 */
	private static boolean exists(ContentResolver resolver, Uri uri, String selection, String... args) {
		Cursor cursor = resolver.query(uri, new String[] { BaseColumns._ID }, selection, args, null);
		try {
			return cursor != null && cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes the row with that _id from the given table, if one exists.
	 */
	private static void deleteById(ContentResolver resolver, Uri uri, String id) {
		resolver.delete(uri, WHERE_ID, new String[] { id });
	}

	/**
	 * 用户数据, 没有该用户时返回 null
	 */
	public static UserData getUserData(ContentResolver resolver, int uuid) {
		// Looks the user up by adding_id, not _id; if several rows match, only the first is read.
		Cursor c = resolver.query(UserColumns.CONTENT_URI, null, UserColumns.ADDING_ID + " = ?",
				new String[] { String.valueOf(uuid) }, null);
		if (c == null) {
			return null;
		}
		try {
			// An empty result returns null, and finally still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			// Only these columns are read. Others in the user table, such as the qq, wb, bd and
			// avatar columns and the remaining modify and sync times, are not loaded into UserData
			// here.
			UserData data = new UserData(uuid);
			data.setNickName(c.getString(c.getColumnIndex(UserColumns.NICK_NAME)));
			data.setAddingToken(c.getString(c.getColumnIndex(UserColumns.ADDING_TOKEN)));
			data.setToolsCollection(c.getString(c.getColumnIndex(UserColumns.TOOLS_COLLECTION)));
			// Stored as 1 or 0; any value other than 1 reads as false.
			data.setWeChartBind(c.getInt(c.getColumnIndex(UserColumns.WX_ISBIND)) == 1);
			data.setWeChartName(c.getString(c.getColumnIndex(UserColumns.WX_NAME)));
			data.setWeightMama(c.getFloat(c.getColumnIndex(UserColumns.WEIGHT)));
			data.setHeightMama(c.getFloat(c.getColumnIndex(UserColumns.HEIGHT)));
			data.setBirthDayMamaString(c.getString(c.getColumnIndex(UserColumns.BIRTHDAY_MAMA)));
			data.setBirthDayBabyString(c.getString(c.getColumnIndex(UserColumns.BIRTHDAY_BABY)));
			data.setDuedateString(c.getString(c.getColumnIndex(UserColumns.DUEDATE)));
			data.setLocation(c.getString(c.getColumnIndex(UserColumns.LOCATION)));
			data.setMode(c.getInt(c.getColumnIndex(UserColumns.MODE)));
			data.setGenderBaby(c.getInt(c.getColumnIndex(UserColumns.GENDER_BABY)));
			data.setLastLocalModifyTimeCjrl(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_CJRL)));
			data.setLastCloudSyncTimeCjrl(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_CJRL)));
			data.setLastLocalModifyTimeBbym(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_BBYM)));
			data.setLastCloudSyncTimeBbym(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_BBYM)));
			data.setLastLocalModifyTimeDcb(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_DCB)));
			data.setLastCloudSyncTimeDcb(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_DCB)));
			data.setLastLocalModifyTimeSgtz(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_SGTZ)));
			data.setLastCloudSyncTimeSgtz(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_SGTZ)));
			data.setLastLocalModifyTimeYmrj(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_YMRJ)));
			data.setLastCloudSyncTimeYmrj(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_YMRJ)));
			data.setLastLocalModifyTimeDxjl(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_DXJL)));
			data.setLastCloudSyncTimeDxjl(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_DXJL)));
			data.setLastLocalModifyTimeBbmz(c.getLong(c.getColumnIndex(UserColumns.MODIFY_TIME_BBMZ)));
			data.setLastCloudSyncTimeBbmz(c.getLong(c.getColumnIndex(UserColumns.SYNC_TIME_BBMZ)));
			return data;
		} finally {
			c.close();
		}
	}

	/**
	 * 按 adding_id 更新用户数据, 没有该用户时插入
	 */
	public static void addOrUpdateUserData(ContentResolver resolver, UserData data) {
		// The values cover the same columns getUserData reads, so a save followed by a load keeps
		// those fields.
		ContentValues values = new ContentValues();
		values.put(UserColumns.ADDING_ID, data.getAddingId());
		values.put(UserColumns.NICK_NAME, data.getNickName());
		values.put(UserColumns.ADDING_TOKEN, data.getAddingToken());
		values.put(UserColumns.TOOLS_COLLECTION, data.getToolsCollection());
		values.put(UserColumns.WX_ISBIND, data.isWeChartBind() ? 1 : 0);
		values.put(UserColumns.WX_NAME, data.getWeChartName());
		values.put(UserColumns.WEIGHT, data.getWeightMama());
		values.put(UserColumns.HEIGHT, data.getHeightMama());
		values.put(UserColumns.BIRTHDAY_MAMA, data.getBirthDayMamaString());
		values.put(UserColumns.BIRTHDAY_BABY, data.getBirthDayBabyString());
		values.put(UserColumns.DUEDATE, data.getDuedateString());
		values.put(UserColumns.LOCATION, data.getLocation());
		values.put(UserColumns.MODE, data.getMode());
		values.put(UserColumns.GENDER_BABY, data.getGenderBaby());
		values.put(UserColumns.MODIFY_TIME_CJRL, data.getLastLocalModifyTimeCjrl());
		values.put(UserColumns.SYNC_TIME_CJRL, data.getLastCloudSyncTimeCjrl());
		values.put(UserColumns.MODIFY_TIME_BBYM, data.getLastLocalModifyTimeBbym());
		values.put(UserColumns.SYNC_TIME_BBYM, data.getLastCloudSyncTimeBbym());
		values.put(UserColumns.MODIFY_TIME_DCB, data.getLastLocalModifyTimeDcb());
		values.put(UserColumns.SYNC_TIME_DCB, data.getLastCloudSyncTimeDcb());
		values.put(UserColumns.MODIFY_TIME_SGTZ, data.getLastLocalModifyTimeSgtz());
		values.put(UserColumns.SYNC_TIME_SGTZ, data.getLastCloudSyncTimeSgtz());
		values.put(UserColumns.MODIFY_TIME_YMRJ, data.getLastLocalModifyTimeYmrj());
		values.put(UserColumns.SYNC_TIME_YMRJ, data.getLastCloudSyncTimeYmrj());
		values.put(UserColumns.MODIFY_TIME_DXJL, data.getLastLocalModifyTimeDxjl());
		values.put(UserColumns.SYNC_TIME_DXJL, data.getLastCloudSyncTimeDxjl());
		values.put(UserColumns.MODIFY_TIME_BBMZ, data.getLastLocalModifyTimeBbmz());
		values.put(UserColumns.SYNC_TIME_BBMZ, data.getLastCloudSyncTimeBbmz());
		// Updates first; update returns the matched row count, and 0 means there is no user with
		// that adding_id, so the same values are inserted instead.
		if (resolver.update(UserColumns.CONTENT_URI, values, UserColumns.ADDING_ID + " = ?",
				new String[] { String.valueOf(data.getAddingId()) }) == 0) {
			resolver.insert(UserColumns.CONTENT_URI, values);
		}
	}

	/**
	 * 把登录前 (uuid 为 0 或 1) 记录的数据归到该用户下
	 */
	private static void updateUuid(ContentResolver resolver, Uri uri, long uuid) {
		// Moves every row whose uuid is 0 or 1 to the given uuid in one table; for example,
		// records made before login with uuid 0 all become uuid 1234. Rows of other users are
		// untouched.
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		resolver.update(uri, values, "uuid = ? OR uuid = ?", new String[] { "0", "1" });
	}

	/**
	 * Each public wrapper below runs updateUuid on one table; records in a table move only when
	 * that table's wrapper is called.
	 */
	public static void updateCjdaUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, CjdaColumns.CONTENT_URI, uuid);
	}

	public static void updateCjrlUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, CjrlColumns.CONTENT_URI, uuid);
	}

	public static void updateTdUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, TdColumns.CONTENT_URI, uuid);
	}

	public static void updateGsUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, GsColumns.CONTENT_URI, uuid);
	}

	public static void updateYmrjUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, YmrjColumns.CONTENT_URI, uuid);
	}

	public static void updateDxjlUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, DxjlColumns.CONTENT_URI, uuid);
	}

	public static void updateDcbUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, DcbColumns.CONTENT_URI, uuid);
	}

	public static void updateSgtzUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, SgtzColumns.CONTENT_URI, uuid);
	}

	public static void updateBbymUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, BbymColumns.CONTENT_URI, uuid);
	}

	public static void updateBbmzUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, BbmzColumns.CONTENT_URI, uuid);
	}

	public static void updateYmkkFeedCollectionUuid(ContentResolver resolver, long uuid) {
		updateUuid(resolver, YmkkFeedCollectionColumns.CONTENT_URI, uuid);
	}

	/**
	 * 此刻之后最早的产检时间, 没有时返回 0
	 */
	public static long getFirstCjrlDataLongTime(ContentResolver resolver) {
		// Only times strictly after now, in ascending order, so the first row is the next upcoming
		// one.
		Cursor cursor = resolver.query(CjrlColumns.CONTENT_URI, new String[] { CjrlColumns.TIME },
				CjrlColumns.TIME + " > ?", new String[] { String.valueOf(System.currentTimeMillis()) },
				CjrlColumns.TIME + " asc");
		if (cursor == null) {
			return 0;
		}
		try {
			// 0 when no future entry exists.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 添加产检日期, 该用户已有该日期时返回 -1
	 */
	public static long addCjrlData(ContentResolver resolver, CjrlData data) {
		String uuid = String.valueOf(data.getUuid());
		// Duplicate check on the same uuid and time; when it finds one, no row is written and -1
		// is returned.
		if (exists(resolver, CjrlColumns.CONTENT_URI, CjrlColumns.UUID + " = ? AND " + CjrlColumns.TIME + " = ?",
				uuid, data.getTime())) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(CjrlColumns.UUID, data.getUuid());
		values.put(CjrlColumns.TIME, data.getTime());
		// The new row id parsed from the URI that the provider returns.
		return ContentUris.parseId(resolver.insert(CjrlColumns.CONTENT_URI, values));
	}

	public static void updateCjrlDataFalse(ContentResolver resolver, String id, ContentValues values) {
		// Writes the caller's values to the row with that _id.
		resolver.update(CjrlColumns.CONTENT_URI, values, WHERE_ID, new String[] { id });
	}

	/**
	 * 按用户和疫苗名称更新, 返回更新的条数; 没有该疫苗时插入并返回 0
	 */
	public static int addOrUpdateBbymData(ContentResolver resolver, BbymData data) {
		ContentValues values = new ContentValues();
		values.put(BbymColumns.NAME, data.getYimiaoName());
		values.put(BbymColumns.INOCULATION_TIME, data.getInoculationTime());
		values.put(BbymColumns.NOTIFICATION_TIME, data.getNotificationTime());
		values.put(BbymColumns.STATUS, data.getInoculationStatus());
		// Matches on uuid and vaccine name. The uuid is added to the values only for the insert,
		// because an update reaches rows through the where clause and never needs to change uuid.
		int count = resolver.update(BbymColumns.CONTENT_URI, values,
				BbymColumns.UUID + " = ? AND " + BbymColumns.NAME + " = ?",
				new String[] { String.valueOf(data.getUuid()), data.getYimiaoName() });
		if (count == 0) {
			values.put(BbymColumns.UUID, data.getUuid());
			resolver.insert(BbymColumns.CONTENT_URI, values);
		}
		// The update count, so 0 tells the caller the insert branch ran.
		return count;
	}

	/**
	 * 该用户的疫苗记录, 按接种时间排序
	 */
	public static ArrayList<BbymData> getBbymDatas(ContentResolver resolver, long uuid) {
		Cursor cursor = resolver.query(BbymColumns.CONTENT_URI, null, BbymColumns.UUID + " = ?",
				new String[] { String.valueOf(uuid) }, BbymColumns.DEFAULT_SORT_ORDER);
		try {
			// A null cursor is passed as is to getDataListFromCursor; finally closes a non-null
			// cursor after the list is built.
			return BbymData.getDataListFromCursor(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void deleteBbymData(ContentResolver resolver, BbymData data) {
		// Removes every row of that user with that vaccine name.
		resolver.delete(BbymColumns.CONTENT_URI, BbymColumns.UUID + " = ? AND " + BbymColumns.NAME + " = ?",
				new String[] { String.valueOf(data.getUuid()), data.getYimiaoName() });
	}

	/**
	 * 该用户在该类别中已添加的物品名称
	 */
	public static ArrayList<String> getDcbByType(ContentResolver resolver, String type, String uuid) {
		ArrayList<String> list = new ArrayList<String>();
		// Type and uuid are bound as strings; names come back in query order, and the result is an
		// empty list when nothing matches or the cursor is null.
		Cursor cursor = resolver.query(DcbColumns.CONTENT_URI, new String[] { DcbColumns.CONTENT },
				DcbColumns.TYPE + " = ? AND " + DcbColumns.UUID + " = ?", new String[] { type, uuid }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Identifies an item by user, type and content text; both the duplicate check in addDcb and
	 * deleteDcb(DcbData) use this key.
	 */
	private static final String WHERE_DCB_ITEM = DcbColumns.UUID + " = ? AND " + DcbColumns.TYPE + " = ? AND "
			+ DcbColumns.CONTENT + " = ?";

	private static String[] dcbItemArgs(DcbData data) {
		return new String[] { String.valueOf(data.getUuid()), String.valueOf(data.getType()), data.getContent() };
	}

	/**
	 * 添加待产包物品, 用户已有该物品时不再添加
	 */
	public static void addDcb(ContentResolver resolver, DcbData data) {
		// If the same user, type and content already exist, nothing is inserted, and the existing
		// row keeps its count and checked state.
		if (exists(resolver, DcbColumns.CONTENT_URI, WHERE_DCB_ITEM, dcbItemArgs(data))) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DcbColumns.UUID, data.getUuid());
		values.put(DcbColumns.TYPE, data.getType());
		values.put(DcbColumns.CONTENT, data.getContent());
		values.put(DcbColumns.COUNT, data.getCount());
		values.put(DcbColumns.ISCHECKED, data.isChecked() ? 1 : 0);
		resolver.insert(DcbColumns.CONTENT_URI, values);
	}

	public static void deleteDcb(ContentResolver resolver, DcbData data) {
		resolver.delete(DcbColumns.CONTENT_URI, WHERE_DCB_ITEM, dcbItemArgs(data));
	}

	/**
	 * Removes only the row with that _id, while the DcbData overload removes every row with the
	 * same user, type and content.
	 */
	public static void deleteDcb(ContentResolver resolver, String id) {
		deleteById(resolver, DcbColumns.CONTENT_URI, id);
	}

	/**
	 * The checked flag is stored as 1 or 0 on the row with that _id.
	 */
	public static void setDcbIschecked(ContentResolver resolver, String id, boolean isChecked) {
		ContentValues values = new ContentValues();
		values.put(DcbColumns.ISCHECKED, isChecked ? 1 : 0);
		resolver.update(DcbColumns.CONTENT_URI, values, WHERE_ID, new String[] { id });
	}

	/**
	 * Shared by insert and update, so both write the same four columns.
	 */
	private static ContentValues sgtzValues(SgtzData data) {
		ContentValues values = new ContentValues();
		values.put(SgtzColumns.UUID, data.getUuid());
		values.put(SgtzColumns.TIME, data.getTime());
		values.put(SgtzColumns.HEIGHT, data.getHeight());
		values.put(SgtzColumns.WEIGHT, data.getWeight());
		return values;
	}

	public static void addSgtzData(ContentResolver resolver, SgtzData data) {
		// Unlike updateSgtzDataById, this insert checks for no existing row on the same date.
		resolver.insert(SgtzColumns.CONTENT_URI, sgtzValues(data));
	}

	/**
	 * 该用户的另一条记录已是该日期时不更新, 返回 false
	 */
	public static boolean updateSgtzDataById(ContentResolver resolver, SgtzData data) {
		String id = String.valueOf(data.getId());
		// Another row of the same user with the same time blocks the update; _id != ? excludes the
		// row itself, so saving a record with an unchanged date still succeeds.
		if (exists(resolver, SgtzColumns.CONTENT_URI, SgtzColumns.UUID + " = ? AND " + SgtzColumns.TIME + " = ? AND "
				+ SgtzColumns._ID + " != ?", String.valueOf(data.getUuid()), String.valueOf(data.getTime()), id)) {
			return false;
		}
		// Writes uuid and time as well as height and weight to the row with that id.
		resolver.update(SgtzColumns.CONTENT_URI, sgtzValues(data), WHERE_ID, new String[] { id });
		return true;
	}

	public static void deleteSgtzDataById(ContentResolver resolver, int id) {
		deleteById(resolver, SgtzColumns.CONTENT_URI, String.valueOf(id));
	}

	public static void addYmrj(ContentResolver resolver, YmrjData data) {
		ContentValues values = new ContentValues();
		values.put(YmrjColumns.UUID, data.getUuid());
		values.put(YmrjColumns.CONTENT, data.getContent());
		values.put(YmrjColumns.PATH, data.getPath());
		values.put(YmrjColumns.TIME, data.getTime());
		resolver.insert(YmrjColumns.CONTENT_URI, values);
	}

	/**
	 * Only content and path change; uuid and time stay as stored.
	 */
	public static void updateYmrj(ContentResolver resolver, String id, YmrjData data) {
		ContentValues values = new ContentValues();
		values.put(YmrjColumns.CONTENT, data.getContent());
		values.put(YmrjColumns.PATH, data.getPath());
		resolver.update(YmrjColumns.CONTENT_URI, values, WHERE_ID, new String[] { id });
	}

	/**
	 * Deletes a row from the ymrj table by _id.
	 */
	public static void deleteYmqj(ContentResolver resolver, String id) {
		deleteById(resolver, YmrjColumns.CONTENT_URI, id);
	}

	public static void deleteBbmz(ContentResolver resolver, String id) {
		deleteById(resolver, BbmzColumns.CONTENT_URI, id);
	}

	public static ArrayList<String> getDxjlUris(ContentResolver resolver, long uuid) {
		// 该用户的肚型照片 (本地文件 Uri), 新的在前
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = resolver.query(DxjlColumns.CONTENT_URI, new String[] { DxjlColumns.URI }, DxjlColumns.UUID + " = ?",
				new String[] { String.valueOf(uuid) }, DxjlColumns.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}

	public static void addDxjl(ContentResolver resolver, long uuid, String uri) {
		ContentValues values = new ContentValues();
		values.put(DxjlColumns.UUID, uuid);
		values.put(DxjlColumns.URI, uri);
		// The time column is stamped with the moment of adding.
		values.put(DxjlColumns.TIME, System.currentTimeMillis());
		resolver.insert(DxjlColumns.CONTENT_URI, values);
	}

	public static ArrayList<String[]> getBbmzDatas(ContentResolver resolver, long uuid) {
		// 该用户的宝宝照片 {_id, 本地文件 Uri}, 新的在前
		ArrayList<String[]> list = new ArrayList<String[]>();
		Cursor cursor = resolver.query(BbmzColumns.CONTENT_URI, new String[] { BbmzColumns._ID, BbmzColumns.URI },
				BbmzColumns.UUID + " = ?", new String[] { String.valueOf(uuid) }, BbmzColumns.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each entry is {_id, uri} as strings, in the order of the default sort.
				list.add(new String[] { cursor.getString(0), cursor.getString(1) });
			}
			cursor.close();
		}
		return list;
	}

	public static void addBbmz(ContentResolver resolver, long uuid, String uri) {
		ContentValues values = new ContentValues();
		values.put(BbmzColumns.UUID, uuid);
		values.put(BbmzColumns.URI, uri);
		values.put(BbmzColumns.TIME, System.currentTimeMillis());
		resolver.insert(BbmzColumns.CONTENT_URI, values);
	}

	public static ArrayList<YmkkChannelData> getYmkkChannelData(ContentResolver resolver, String channelIds) {
		// channelIds: UiConfig 中以","分隔的频道id, 按其顺序返回
		ArrayList<YmkkChannelData> list = new ArrayList<YmkkChannelData>();
		// A null or empty id string gives an empty list without querying.
		if (TextUtils.isEmpty(channelIds)) {
			return list;
		}
		// One query per id, so the result follows the order in the string; ids with no stored
		// channel are skipped. For example, "3,9,5" with 9 missing gives channels 3 and 5.
		for (String id : channelIds.split(",")) {
			Cursor c = resolver.query(Provider.YmkkChannelColumns.CONTENT_URI, null, Provider.YmkkChannelColumns.CHANNEL_ID + "=?",
					new String[] { id }, Provider.YmkkChannelColumns.DEFAULT_SORT_ORDER);
			if (c != null) {
				// Only the first matching row of each id is used.
				if (c.moveToFirst()) {
					list.add(new YmkkChannelData(c.getLong(c.getColumnIndex(Provider.YmkkChannelColumns.CHANNEL_ID)),
							c.getString(c.getColumnIndex(Provider.YmkkChannelColumns.CHANNEL_NAME)),
							c.getLong(c.getColumnIndex(Provider.YmkkChannelColumns.LAST_REQUESTTIME))));
				}
				c.close();
			}
		}
		return list;
	}

	public static void addYmkkChannelData(ContentResolver resolver, ArrayList<YmkkChannelData> channels) {
		for (YmkkChannelData channel : channels) {
			// Delete then insert replaces any stored row with that channel id, so repeated saves
			// keep one row per channel; the stored request time becomes the incoming value.
			resolver.delete(Provider.YmkkChannelColumns.CONTENT_URI, Provider.YmkkChannelColumns.CHANNEL_ID + "=?",
					new String[] { String.valueOf(channel.getChannel_id()) });
			ContentValues values = new ContentValues();
			values.put(Provider.YmkkChannelColumns.CHANNEL_ID, channel.getChannel_id());
			values.put(Provider.YmkkChannelColumns.CHANNEL_NAME, channel.getChannel_name());
			values.put(Provider.YmkkChannelColumns.LAST_REQUESTTIME, channel.getLast_request_time());
			resolver.insert(Provider.YmkkChannelColumns.CONTENT_URI, values);
		}
	}

	public static void updateYmkkChannelRequestTime(ContentResolver resolver, long channelId, long time) {
		// Only the last request time of that channel changes.
		ContentValues values = new ContentValues();
		values.put(Provider.YmkkChannelColumns.LAST_REQUESTTIME, time);
		resolver.update(Provider.YmkkChannelColumns.CONTENT_URI, values, Provider.YmkkChannelColumns.CHANNEL_ID + "=?",
				new String[] { String.valueOf(channelId) });
	}

	public static ArrayList<YmkkFeedData> getYmkkFeedCache(ContentResolver resolver, long channelId) {
		ArrayList<YmkkFeedData> list = new ArrayList<YmkkFeedData>();
		// Newest publish time first.
		Cursor c = resolver.query(Provider.YmkkFeedCacheColumns.CONTENT_URI, null, Provider.YmkkFeedCacheColumns.CHANNEL_ID + "=?",
				new String[] { String.valueOf(channelId) }, Provider.YmkkFeedCacheColumns.PUBLISH_TIME + " desc");
		if (c != null) {
			while (c.moveToNext()) {
				// Seven columns are read into the feed object; the other feed columns in the table
				// are not loaded here.
				list.add(new YmkkFeedData(c.getLong(c.getColumnIndex(Provider.YmkkFeedCacheColumns.CONTENT_ID)),
						c.getLong(c.getColumnIndex(Provider.YmkkFeedCacheColumns.MEDIA_ID)),
						c.getString(c.getColumnIndex(Provider.YmkkFeedCacheColumns.TITLE)),
						c.getString(c.getColumnIndex(Provider.YmkkFeedCacheColumns.MEDIA_SOURCE)),
						c.getLong(c.getColumnIndex(Provider.YmkkFeedCacheColumns.PUBLISH_TIME)),
						c.getString(c.getColumnIndex(Provider.YmkkFeedCacheColumns.ACTION_COMMAND)),
						c.getString(c.getColumnIndex(Provider.YmkkFeedCacheColumns.CONTENT_URL))));
			}
			c.close();
		}
		return list;
	}

	public static void updateYmkkFeedCache(ContentResolver resolver, long channelId, ArrayList<YmkkFeedData> feeds) {
		// 用新取到的资讯替换该频道的缓存
		resolver.delete(Provider.YmkkFeedCacheColumns.CONTENT_URI, Provider.YmkkFeedCacheColumns.CHANNEL_ID + "=?",
				new String[] { String.valueOf(channelId) });
		// The channel's old rows were deleted first, so an empty list clears its cache; the delete
		// and each insert are separate provider calls.
		for (YmkkFeedData feed : feeds) {
			ContentValues values = new ContentValues();
			values.put(Provider.YmkkFeedCacheColumns.CHANNEL_ID, channelId);
			values.put(Provider.YmkkFeedCacheColumns.CONTENT_ID, feed.getContentId());
			values.put(Provider.YmkkFeedCacheColumns.MEDIA_ID, feed.getMediaId());
			values.put(Provider.YmkkFeedCacheColumns.TITLE, feed.getTitle());
			values.put(Provider.YmkkFeedCacheColumns.MEDIA_SOURCE, feed.getMediaSource());
			values.put(Provider.YmkkFeedCacheColumns.PUBLISH_TIME, feed.getPublishTime());
			values.put(Provider.YmkkFeedCacheColumns.ACTION_COMMAND, feed.getActionCommand());
			values.put(Provider.YmkkFeedCacheColumns.CONTENT_URL, feed.getContentUrl());
			resolver.insert(Provider.YmkkFeedCacheColumns.CONTENT_URI, values);
		}
	}
}
