/*
 * ContentProvider over one SQLite database whose tables are listed in TABLES. The first path
 * segment of each URI names the table. Query, insert, update and delete pass the selection through
 * unchanged and notify observers of the URI after writes. The helper creates every table with an
 * autoincrement _id when the database is first created.
 */
package com.selvebex.fetalmovementcounter.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 以 Provider.AUTHORITY 注册的数据提供者, content://AUTHORITY/表名 对应同名的表
 */
public class PaProvider extends ContentProvider {

	/**
	 * Shared feed columns: the cache table adds channel_id in front of them, and the collection
	 * table uses them alone.
	 */
	private static final String FEED_COLUMNS = "content_id INTEGER, media_logo_url TEXT, feed_type INTEGER, layout_type INTEGER, "
			+ "action_command INTEGER, content_url TEXT, publish_time INTEGER, title TEXT, image_urls TEXT, media_source TEXT, "
			+ "description TEXT, cost_time INTEGER, collect_id INTEGER, uuid INTEGER, share_url TEXT, media_id INTEGER, content TEXT";

	/**
	 * 表名和列, 每个表另有 _id
	 */
	private static final String[][] TABLES = {
			{ Provider.MessageColumns.TABLE_NAME, "uuid INTEGER, createtime INTEGER, updatetime INTEGER, messageid INTEGER" },
			{ Provider.UserColumns.TABLE_NAME, "adding_id INTEGER, nick_name TEXT, avatar_url TEXT, birthday_mama TEXT, "
					+ "birthday_baby TEXT, gender_baby INTEGER, location TEXT, qq_token TEXT, qq_isbind INTEGER, qq_name TEXT, "
					+ "wx_token TEXT, wx_isbind INTEGER, wx_name TEXT, wb_token TEXT, wb_isbind INTEGER, wb_name TEXT, "
					+ "bd_token TEXT, bd_isbind INTEGER, bd_name TEXT, adding_token TEXT, duedate TEXT, height REAL, weight REAL, "
					+ "mode INTEGER, modify_time_user INTEGER, sync_time_user INTEGER, modify_time_bbmz INTEGER, "
					+ "sync_time_bbmz INTEGER, modify_time_bbym INTEGER, sync_time_bbym INTEGER, modify_time_dcb INTEGER, "
					+ "sync_time_dcb INTEGER, modify_time_dxjl INTEGER, sync_time_dxjl INTEGER, modify_time_cjda INTEGER, "
					+ "sync_time_cjda INTEGER, modify_time_cjrl INTEGER, sync_time_cjrl INTEGER, modify_time_gs INTEGER, "
					+ "sync_time_gs INTEGER, modify_time_sgtz INTEGER, sync_time_sgtz INTEGER, modify_time_ymrj INTEGER, "
					+ "sync_time_ymrj INTEGER, modify_time_td INTEGER, sync_time_td INTEGER, tools_collection TEXT, "
					+ "modify_time_tools_collection INTEGER, sync_time_tools_collection INTEGER" },
			{ Provider.BbmzColumns.TABLE_NAME, "uuid INTEGER, content TEXT, url TEXT, uri TEXT, time INTEGER" },
			{ Provider.GsColumns.TABLE_NAME, "uuid INTEGER, time INTEGER, jiangeshijian INTEGER, chixushijian INTEGER" },
			{ Provider.TdColumns.TABLE_NAME, "uuid INTEGER, type INTEGER, timezone INTEGER, time INTEGER, value REAL, state INTEGER" },
			{ Provider.BbymColumns.TABLE_NAME, "uuid INTEGER, name TEXT, inoculation_time INTEGER, notification_time INTEGER, status INTEGER" },
			{ Provider.CjrlColumns.TABLE_NAME, "uuid INTEGER, time INTEGER" },
			{ Provider.CjdaColumns.TABLE_NAME, "uuid INTEGER, type INTEGER, VALUE REAL, value1 TEXT, time INTEGER" },
			{ Provider.SgtzColumns.TABLE_NAME, "uuid INTEGER, time INTEGER, height REAL, weight REAL" },
			{ Provider.DxjlColumns.TABLE_NAME, "uuid INTEGER, content TEXT, url TEXT, uri TEXT, time INTEGER" },
			{ Provider.DcbColumns.TABLE_NAME, "uuid INTEGER, type INTEGER, content TEXT, ischecked INTEGER, count TEXT" },
			{ Provider.YmrjColumns.TABLE_NAME, "uuid INTEGER, content TEXT, path TEXT, time INTEGER" },
			{ Provider.YmtcMessageColumns.TABLE_NAME, "messageid INTEGER" },
			{ Provider.YmkkChannelColumns.TABLE_NAME, "channel_id INTEGER, channel_name TEXT, last_requesttime INTEGER" },
			{ Provider.YmkkFeedCacheColumns.TABLE_NAME, "channel_id INTEGER, " + FEED_COLUMNS },
			{ Provider.YmkkFeedCollectionColumns.TABLE_NAME, FEED_COLUMNS } };

	private DatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		// The helper only remembers the context; the database file is opened on the first
		// getReadableDatabase or getWritableDatabase call.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * 表名取自 uri 的第一段, 未知的表抛出 IllegalArgumentException
	 */
	private static String getTable(Uri uri) {
		// Only the first segment counts, so a URI with an id appended still addresses the whole
		// table; the id is not added to the selection.
		String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		for (String[] t : TABLES) {
			if (t[0].equals(table)) {
				return table;
			}
		}
		// A URI with no segment or an unlisted table name fails here, before any database access.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		// The cursor watches the query URI, so a notifyChange on the same URI from a later write
		// tells its observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same MIME type.
		return Provider.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// -1 is SQLite's insert failure; the caller gets null and no change is notified.
		if (id == -1) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
		// Observers are notified even when no row was deleted; update below does the same.
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "pregnant_assistant.db";
		private static final int DATABASE_VERSION = 1;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String[] table : TABLES) {
				// For example, a table with "uuid INTEGER, time INTEGER" becomes "CREATE TABLE
				// name (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid INTEGER, time INTEGER)".
				// SQLiteOpenHelper runs this only for a new database file, so tables or columns
				// added to TABLES reach existing databases only through a version change and
				// onUpgrade.
				db.execSQL("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + table[1] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
