/*
 * Tests ProviderUtil against the app's content provider under Robolectric, one table per test:
 * checkup dates, vaccines, bag items, growth records and user rows. Each test writes through
 * ProviderUtil and then reads back, either through ProviderUtil's readers or through raw queries
 * on the Provider content URIs. This way both the helper methods and the provider's own selection
 * and sort handling are covered. The first assertions rely on every table starting empty.
 */
package com.selvebex.fetalmovementcounter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selvebex.fetalmovementcounter.data.BbymData;
import com.selvebex.fetalmovementcounter.data.CjrlData;
import com.selvebex.fetalmovementcounter.data.DcbData;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProviderUtilTest {

	/**
	 * All helpers and raw queries go through this one resolver, so its shadow records every change
	 * notification checked below.
	 */
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
	private final long day = CommonUtil.dayTimeInMillis;
	/**
	 * Both values are in milliseconds, so offsets such as today + 2 * day build dates relative to
	 * the day the test runs.
	 */
	private final long today = CommonUtil.getToadyLongTime();

	/**
	 * Counts rows matching a raw where clause (null counts every row) and closes the cursor so no
	 * check leaks one.
	 */
	private int count(Uri uri, String where) {
		Cursor c = cr.query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void checkupDatesRejectDuplicatesAndLoadersSeeChanges() {
		// An empty table gives 0 rather than an error.
		assertEquals(0, ProviderUtil.getFirstCjrlDataLongTime(cr));
		// Of the three dates, the past one (today - day) is passed over and the earliest later
		// one, today + 2 * day, is reported; inserting that same date again returns -1 instead of
		// a row id.
		ProviderUtil.addCjrlData(cr, new CjrlData(5, String.valueOf(today - day)));
		ProviderUtil.addCjrlData(cr, new CjrlData(5, String.valueOf(today + 9 * day)));
		long id = ProviderUtil.addCjrlData(cr, new CjrlData(5, String.valueOf(today + 2 * day)));
		assertEquals(-1, ProviderUtil.addCjrlData(cr, new CjrlData(5, String.valueOf(today + 2 * day))));
		assertEquals(today + 2 * day, ProviderUtil.getFirstCjrlDataLongTime(cr));
		// This row has uuid 6, so the uuid = 5 query below still sees exactly three rows.
		ProviderUtil.addCjrlData(cr, new CjrlData(6, String.valueOf(today)));

		ContentValues cv = new ContentValues();
		cv.put("time", String.valueOf(today + 20 * day));
		// Moves the today + 2 * day row to today + 20 * day; the last notified URI must be the
		// table's URI, which is what loaders observing it react to.
		ProviderUtil.updateCjrlDataFalse(cr, String.valueOf(id), cv);
		int notified = shadowOf(cr).getNotifiedUris().size();
		assertEquals(Provider.CjrlColumns.CONTENT_URI, shadowOf(cr).getNotifiedUris().get(notified - 1).uri);

		// a loader's raw selection and sort order go through, and its cursor stays open
		Cursor c = cr.query(Provider.CjrlColumns.CONTENT_URI, null, "uuid = 5", null, "time desc");
		ArrayList<CjrlData> list = CjrlData.getDataListFromCursor(c);
		assertFalse(c.isClosed());
		c.close();
		// The uuid 5 rows are the past one, +9 and +20 days, and with time desc the moved +20 row
		// comes first.
		assertEquals(3, list.size());
		assertEquals(String.valueOf(today + 20 * day), list.get(0).getTime());

		// Only rows with uuid 0 or 1 take the new uuid: the first call changes none of the uuid 5
		// and 6 rows, and after one row of each is added, two rows carry 42.
		ProviderUtil.updateCjrlUuid(cr, 42);
		assertEquals(0, count(Provider.CjrlColumns.CONTENT_URI, "uuid = 42"));
		ProviderUtil.addCjrlData(cr, new CjrlData(0, "1"));
		ProviderUtil.addCjrlData(cr, new CjrlData(1, "2"));
		ProviderUtil.updateCjrlUuid(cr, 42);
		assertEquals(2, count(Provider.CjrlColumns.CONTENT_URI, "uuid = 42"));
	}

	@Test
	public void vaccinesAreKeyedByUserAndNameAndSortedByTime() {
		assertTrue(ProviderUtil.getBbymDatas(cr, 3).isEmpty());
		// Returns 0 when it inserts and 1 when the pair of user and vaccine name already exists,
		// as the fourth call shows by replacing user 3's time 5 * day with 2 * day.
		assertEquals(0, ProviderUtil.addOrUpdateBbymData(cr, new BbymData(3, "卡介苗", 5 * day, 0, 2)));
		assertEquals(0, ProviderUtil.addOrUpdateBbymData(cr, new BbymData(3, "乙肝疫苗", day, 0, 1)));
		assertEquals(0, ProviderUtil.addOrUpdateBbymData(cr, new BbymData(4, "卡介苗", day, 0, 1)));
		assertEquals(1, ProviderUtil.addOrUpdateBbymData(cr, new BbymData(3, "卡介苗", 2 * day, 0, 2)));
		// Only user 3's rows come back, sorted by inoculation time ascending: day before 2 * day.
		ArrayList<BbymData> list = ProviderUtil.getBbymDatas(cr, 3);
		assertEquals(2, list.size());
		assertEquals("乙肝疫苗", list.get(0).getYimiaoName());
		assertEquals(2 * day, list.get(1).getInoculationTime());

		// Deleting user 3's entry leaves user 4's entry with the same vaccine name.
		ProviderUtil.deleteBbymData(cr, list.get(1).clone());
		assertEquals(1, ProviderUtil.getBbymDatas(cr, 3).size());
		assertEquals(1, ProviderUtil.getBbymDatas(cr, 4).size());
	}

	@Test
	public void bagItemsAreAddedOnce() {
		DcbData item = new DcbData(3, 110001, "产妇卫生巾", "数量:2包", false);
		// Adding the same item twice leaves one row; getDcbByType takes the type first, then the
		// uuid.
		ProviderUtil.addDcb(cr, item);
		ProviderUtil.addDcb(cr, item);
		ProviderUtil.addDcb(cr, new DcbData(3, 110002, "毛巾", "数量:3条", false));
		assertEquals(1, ProviderUtil.getDcbByType(cr, "110001", "3").size());

		// type asc puts 110001 first, so list.get(1) is the 110002 row whose id is used below.
		Cursor c = cr.query(Provider.DcbColumns.CONTENT_URI, null, "uuid = 3", null, "type asc");
		ArrayList<DcbData> list = DcbData.getDataListFromCursor(c);
		c.close();
		ProviderUtil.setDcbIschecked(cr, String.valueOf(list.get(1).getId()), true);
		assertEquals(1, count(Provider.DcbColumns.CONTENT_URI, "ischecked = 1 AND type = 110002"));

		// deleteDcb accepts either the data object or an id string; after both calls the table is
		// empty.
		ProviderUtil.deleteDcb(cr, item);
		ProviderUtil.deleteDcb(cr, String.valueOf(list.get(1).getId()));
		assertEquals(0, count(Provider.DcbColumns.CONTENT_URI, null));
	}

	@Test
	public void growthRecordCannotMoveOntoAnotherRecordsDate() {
		SgtzData a = new SgtzData();
		a.setUuid(3);
		a.setTime(today);
		a.setHeight(50.5f);
		// The same object inserted twice with different times gives two rows, ordered by time asc
		// in the query below.
		ProviderUtil.addSgtzData(cr, a);
		a.setTime(today + day);
		ProviderUtil.addSgtzData(cr, a);
		Cursor c = cr.query(Provider.SgtzColumns.CONTENT_URI, null, null, null, "time asc");
		ArrayList<SgtzData> list = SgtzData.getDataListFromCursor(c);
		c.close();

		SgtzData second = list.get(1);
		second.setTime(today);
		// Refused with false because today already belongs to the first record.
		assertFalse(ProviderUtil.updateSgtzDataById(cr, second));
		second.setTime(today + 3 * day);
		second.setWeight(4.2f);
		// A free date succeeds, and repeating the same update succeeds too, since the record's own
		// date is not a clash.
		assertTrue(ProviderUtil.updateSgtzDataById(cr, second));
		assertTrue(ProviderUtil.updateSgtzDataById(cr, second));
		assertEquals(1, count(Provider.SgtzColumns.CONTENT_URI, "weight > 4"));

		ProviderUtil.deleteSgtzDataById(cr, list.get(0).getId());
		assertEquals(1, count(Provider.SgtzColumns.CONTENT_URI, null));
	}

	@Test
	public void userRowIsUpdatedInPlace() {
		// null when no row exists for that adding id.
		assertNull(ProviderUtil.getUserData(cr, 9));
		UserData user = new UserData(9);
		user.setMode(2);
		ProviderUtil.addOrUpdateUserData(cr, user);
		user.setLastLocalModifyTimeSgtz(123);
		ProviderUtil.addOrUpdateUserData(cr, user);
		// The second call updates the adding_id 9 row in place instead of adding another.
		assertEquals(1, count(Provider.UserColumns.CONTENT_URI, "adding_id = 9"));
		assertEquals(123, ProviderUtil.getUserData(cr, 9).getLastLocalModifyTimeSgtz());
	}
}
