/*
 * Robolectric test that takes one diary entry through create, list, edit with picture removal, and
 * delete. Each detail screen is built by open and closed by saveAndClose. Because the screens are
 * built separately, the test hands each result back to the list by hand with code 15221, and the
 * list then reloads. YmrjDetailActivity.pics is static state that the detail and photo screens
 * share.
 */
package com.selvebex.fetalmovementcounter.ymrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.YmrjData;
import com.selvebex.fetalmovementcounter.settings.UserConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Native graphics mode makes the bitmaps written and decoded by PhotoTests hold actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YmrjTest {

	/**
	 * Points at the most recently opened detail screen; the controller lets saveAndClose drive its
	 * lifecycle to destroy.
	 */
	private YmrjDetailActivity detail;
	private ActivityController<YmrjDetailActivity> controller;

	private YmrjDetailActivity open(Intent intent) {
		controller = Robolectric.buildActivity(YmrjDetailActivity.class, intent).setup();
		return detail = controller.get();
	}

	/** Taps the title's right button and waits until the detail finishes with 15221. */
	private void saveAndClose() throws Exception {
		detail.findViewById(R.id.tools_right_tv).performClick();
		// The detail screen finishes only after its background save, hence the wait.
		PhotoTests.waitFor(() -> detail.isFinishing());
		assertEquals(15221, shadowOf(detail).getResultCode());
		// Tears the screen down before the next one is opened.
		controller.pause().stop().destroy();
	}

	@Test
	public void diaryEntryIsSavedListedEditedAndDeleted() throws Exception {
		// 12 weeks and 3 days into the pregnancy today
		Calendar due = Calendar.getInstance();
		// Worked example: the due date is today plus 280 − 87 = 193 days, which leaves 87 days =
		// 12 weeks 3 days elapsed, shown as the label checked below.
		due.add(Calendar.DATE, 280 - 12 * 7 - 3);
		UserConfig.getUserData().setDuedateString(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()));

		YmrjListActivity list = Robolectric.buildActivity(YmrjListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.ymrj_list);
		// The list's right button starts a new-entry intent.
		list.findViewById(R.id.tools_right_tv).performClick();
		Intent create = shadowOf(list).getNextStartedActivity();
		assertEquals("com.selvebex.fetalmovementcounter.YQRJ_ACTION_NEW", create.getAction());
		open(create);
		assertEquals("孕12周3天", ((TextView) detail.findViewById(R.id.ymrj_detail_duedate_tv)).getText().toString());
		((EditText) detail.findViewById(R.id.ymrj_detail_content_et)).setText("第一次感到胎动");

		// the grid's add cell, then the gallery
		GridView grid = (GridView) detail.findViewById(R.id.ymrj_noScrollgridview);
		// On an empty grid, position 0 is the add cell; it opens a popup whose Photo item starts
		// the gallery pick.
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		File picture = new File(detail.getCacheDir(), "gallery.png");
		// Answers the pick with the file Uri of an 800×600 PNG in the cache directory.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhotoTests.writePicture(picture, 800, 600)));
		// The picture is copied in the background; pics[0][0] holds the Uri string of the copy, a
		// different file from gallery.png.
		PhotoTests.waitFor(() -> YmrjDetailActivity.pics.size() == 1);
		final File copy = new File(Uri.parse(YmrjDetailActivity.pics.get(0)[0]).getPath());
		assertTrue(copy.exists());
		saveAndClose();

		// The list only gets the result when it is handed over here; code 15221 makes it reload.
		shadowOf(list).receiveResult(create, 15221, null);
		PhotoTests.waitFor(() -> listView.getAdapter().getCount() == 1);
		YmrjData saved = (YmrjData) listView.getAdapter().getItem(0);
		assertEquals("第一次感到胎动", saved.getContent());
		// The entry's path is a JSON array of objects, each with a "path" key.
		assertEquals(Uri.fromFile(copy).toString(), new JSONArray(saved.getPath()).getJSONObject(0).getString("path"));

		// reopen read-only, switch to edit, drop the picture in the photo screen, change the text
		listView.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("com.selvebex.fetalmovementcounter.YQRJ_ACTION_EDIT", edit.getAction());
		open(edit);
		EditText content = (EditText) detail.findViewById(R.id.ymrj_detail_content_et);
		assertEquals("第一次感到胎动", content.getText().toString());
		// An edit opens read-only; the right button then enables editing.
		assertFalse(content.isEnabled());
		detail.findViewById(R.id.tools_right_tv).performClick();
		((GridView) detail.findViewById(R.id.ymrj_noScrollgridview)).performItemClick(null, 0, 0);
		Intent photo = shadowOf(detail).getNextStartedActivity();
		// The ID extra is the index of the tapped picture.
		assertEquals(0, photo.getIntExtra("ID", -1));
		// The photo screen's right button removes the picture: it empties pics and deletes the
		// copied file.
		Robolectric.buildActivity(YmrjPhotoActivity.class, photo).setup().get().findViewById(R.id.tools_right_tv).performClick();
		assertTrue(YmrjDetailActivity.pics.isEmpty());
		assertFalse(copy.exists());
		content.setText("第一次感到胎动, 很轻");
		saveAndClose();

		shadowOf(list).receiveResult(edit, 15221, null);
		PhotoTests.waitFor(() -> "第一次感到胎动, 很轻".equals(((YmrjData) listView.getAdapter().getItem(0)).getContent()));
		// With no pictures left, the path is stored as an empty string.
		assertEquals("", ((YmrjData) listView.getAdapter().getItem(0)).getPath());

		// delete
		listView.performItemClick(null, 0, 0);
		edit = shadowOf(list).getNextStartedActivity();
		// The right button switches to editing, and the delete button then finishes at once with
		// 15221, so no wait is needed.
		open(edit).findViewById(R.id.tools_right_tv).performClick();
		detail.findViewById(R.id.ymrj_detail_delete_ib).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(15221, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(edit, 15221, null);
		PhotoTests.waitFor(() -> listView.getAdapter().getCount() == 0);
	}
}
