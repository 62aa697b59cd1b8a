/*
 * Exercises the checklist feature: adding items from one category screen, listing them in my list,
 * ticking, the edit toggle and deleting. The category screen is opened with the ZHUYUANQINGDAN
 * action, and its items are matched against Constants.DCB_ZHUYUANQINGDAN. Assertions count rows in
 * the provider through a raw selection, so they check what was stored and not only what is drawn.
 * Helpers hand back the activity through a one-element array, so tests can press back and read
 * result codes.
 */
package com.selvebex.fetalmovementcounter.dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.DcbData;
import com.selvebex.fetalmovementcounter.provider.Provider;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.Constants;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DcbTest {
	/**
	 * Each entry's [0] is the item text stored as content and [2] is the second string passed to
	 * DcbData; tests pick an item by its index.
	 */
	private static final String[][] ITEMS = Constants.DCB_ZHUYUANQINGDAN;

	/**
	 * Polls up to 300 times, advancing the main looper 20 ms and sleeping 5 ms per pass, and fails
	 * if the condition never holds.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue(done.call());
	}

	private ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Counts provider rows matching a raw SQL selection; null counts all rows. The cursor is
	 * closed before returning.
	 */
	private int count(String where) {
		Cursor c = resolver().query(Provider.DcbColumns.CONTENT_URI, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Waits until more than one row is laid out, because callers use child 1.
	 */
	private ListView openCategory(Activity[] out) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DcbDetailListActivity.class)
				.setAction("com.selvebex.fetalmovementcounter.DCB_ACTION_ZHUYUANQINGDAN");
		out[0] = Robolectric.buildActivity(DcbDetailListActivity.class, intent).setup().get();
		final ListView list = (ListView) out[0].findViewById(R.id.dcb_detaillist_list);
		waitFor(() -> list.getChildCount() > 1);
		return list;
	}

	/**
	 * Waits for exactly the given number of laid-out rows. In my list a category heading comes
	 * before its items, so one stored item gives 2 rows.
	 */
	private ListView openMyList(Activity[] out, final int rows) throws Exception {
		out[0] = Robolectric.buildActivity(DcbMyListActivity.class).setup().get();
		final ListView list = (ListView) out[0].findViewById(R.id.dcb_mylist);
		waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	/**
	 * Stores item row unticked under type 110001 with the user's adding id.
	 */
	private void addStored(int row) {
		ProviderUtil.addDcb(resolver(), new DcbData(UserConfig.getUserData().getAddingId(), 110001, ITEMS[row][0], ITEMS[row][2], false));
	}

	@Test
	public void addingAnItemStoresItOnceAndShowsItInMyListUnderItsCategory() throws Exception {
		Activity[] detail = new Activity[1];
		// Child 1's add button stores one item; later the test checks that its content is
		// ITEMS[1][0].
		openCategory(detail).getChildAt(1).findViewById(R.id.dcb_detaillist_item_addone_ib).performClick();
		waitFor(() -> count(null) == 1);
		Thread.sleep(200);
		detail[0].onBackPressed();
		// Pressing back after an add reports RESULT_CODE_SYNC to the main screen.
		assertEquals(DcbMainActivity.RESULT_CODE_SYNC, shadowOf(detail[0]).getResultCode());

		ListView reopened = openCategory(new Activity[1]);
		// When the category is opened again, the row's button shows the already-added drawable.
		waitFor(() -> shadowOf(((android.widget.ImageButton) reopened.getChildAt(1).findViewById(R.id.dcb_detaillist_item_addone_ib))
				.getDrawable()).getCreatedFromResId() == R.drawable.dcb_aleradyadd_iv);

		// Two rows: the category heading at 0, then the stored item with type 110001.
		ListView my = openMyList(new Activity[1], 2);
		assertEquals("住院清单", ((DcbData) my.getAdapter().getItem(0)).getContent());
		DcbData item = (DcbData) my.getAdapter().getItem(1);
		assertEquals(ITEMS[1][0], item.getContent());
		assertEquals(110001, item.getType());
	}

	@Test
	public void addAllAddsTheRestWithoutDuplicates() throws Exception {
		// ITEMS[0] is stored first, so the add-all button must add only the rest.
		addStored(0);
		Activity[] detail = new Activity[1];
		openCategory(detail);
		detail[0].findViewById(R.id.tools_right_tv).performClick();
		final String last = ITEMS[ITEMS.length - 1][0];
		// Waiting for the last item to appear once; the total equal to ITEMS.length shows that
		// ITEMS[0] was not added twice.
		waitFor(() -> count("content = '" + last + "'") == 1);
		assertEquals(ITEMS.length, count(null));
	}

	@Test
	public void tickIsStoredAndSurvivesTheEditToggle() throws Exception {
		addStored(0);
		Activity[] my = new Activity[1];
		final ListView list = openMyList(my, 2);
		// Ticking the item's check box stores ischecked = 1.
		list.getChildAt(1).findViewById(R.id.dcb_content_listitem_cb).performClick();
		waitFor(() -> count("ischecked = 1") == 1);

		// The same button toggles edit mode: the first tap hides the check box, the second shows
		// it again.
		View edit = my[0].findViewById(R.id.tools_right_tv);
		edit.performClick();
		waitFor(() -> list.getChildAt(1).findViewById(R.id.dcb_content_listitem_cb).getVisibility() == View.GONE);
		edit.performClick();
		waitFor(() -> list.getChildAt(1).findViewById(R.id.dcb_content_listitem_cb).getVisibility() == View.VISIBLE);
		Thread.sleep(100);
		// After both toggles the box is still ticked and exactly one row is stored ticked.
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.dcb_content_listitem_cb)).isChecked());
		assertEquals(1, count("ischecked = 1"));
	}

	@Test
	public void rowsActOnTheirOwnItemAndShowingARowWritesNothing() throws Exception {
		// ITEMS[0] is stored ticked and with 0 as its first argument; ITEMS[2] and ITEMS[3] are
		// stored unticked, giving 4 rows with the heading.
		ProviderUtil.addDcb(resolver(), new DcbData(0, 110001, ITEMS[0][0], ITEMS[0][2], true));
		addStored(2);
		addStored(3);
		Activity[] my = new Activity[1];
		ListView shown = openMyList(my, 4);
		// a ticked row's view shown again for an unticked item
		shown.getAdapter().getView(2, shown.getAdapter().getView(1, null, shown), shown);
		Thread.sleep(100);
		// RESULT_CANCELED on back shows that rebinding the ticked row's view to an unticked item
		// stored no change.
		my[0].onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(my[0]).getResultCode());

		final ListView list = openMyList(my, 4);
		// Position 3 (ITEMS[3]) is bound before the first delete reloads the list.
		View third = list.getAdapter().getView(3, null, list);
		// Deleting child 1 (ITEMS[0]) leaves 2 stored rows and 3 adapter entries.
		list.getChildAt(1).findViewById(R.id.dcb_content_listitem_delete_ib).performClick();
		waitFor(() -> count(null) == 2 && list.getAdapter().getCount() == 3);
		// a row bound before that reload
		third.findViewById(R.id.dcb_content_listitem_delete_ib).performClick();
		// The earlier-bound row still deletes ITEMS[3], its own item, so only ITEMS[2] remains.
		waitFor(() -> count(null) == 1);
		assertEquals(1, count("content = '" + ITEMS[2][0] + "'"));
	}

	@Test
	public void deletingInEditModeRemovesTheItem() throws Exception {
		addStored(0);
		addStored(2);
		Activity[] my = new Activity[1];
		final ListView list = openMyList(my, 3);
		// Entering edit mode makes the delete button visible on each item row.
		my[0].findViewById(R.id.tools_right_tv).performClick();
		waitFor(() -> list.getChildAt(1).findViewById(R.id.dcb_content_listitem_delete_ib).getVisibility() == View.VISIBLE);
		list.getChildAt(1).findViewById(R.id.dcb_content_listitem_delete_ib).performClick();
		waitFor(() -> count(null) == 1 && list.getAdapter().getCount() == 2);
		// After the delete, ITEMS[2] moves up to position 1.
		assertEquals(ITEMS[2][0], ((DcbData) list.getAdapter().getItem(1)).getContent());
	}

	@Test
	public void emptyViewShowsForANewUser() throws Exception {
		// With no stored items, the empty view is shown and the record layout is hidden.
		final Activity my = Robolectric.buildActivity(DcbMyListActivity.class).setup().get();
		waitFor(() -> my.findViewById(R.id.dcb_empty_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, my.findViewById(R.id.dcb_record_ly).getVisibility());
	}
}
