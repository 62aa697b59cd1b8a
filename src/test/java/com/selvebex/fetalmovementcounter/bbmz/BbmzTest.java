/*
 * Walks one baby photo through the photo list: adding it from the gallery, opening it in the
 * detail screen and deleting it there. Native graphics mode lets PhotoTests write a real 640×480
 * picture and measure the copy that the app keeps. The pick result and the detail's delete result
 * are delivered back to the list by hand, as Robolectric does not return them by itself.
 */
package com.selvebex.fetalmovementcounter.bbmz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.ymrj.PhotoTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BbmzTest {

	@Test
	public void babyPhotoIsAddedOpenedAndDeleted() throws Exception {
		BbmzListActivity list = Robolectric.buildActivity(BbmzListActivity.class).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.bbmz_list_gv);
		// The add button shows a dialog whose item 1 starts a gallery pick.
		list.findViewById(R.id.tools_right_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(list.getCacheDir(), "baby.png");
		// The pick returns the URI of a picture written to the cache, and the grid gains its cell
		// after the app has made its copy.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhotoTests.writePicture(picture, 640, 480)));
		PhotoTests.waitFor(() -> grid.getAdapter().getCount() == 1);

		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(BbmzDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen gets the app's copy as a URI string in the url extra, and the copy
		// keeps the picture's 640×480 size.
		File copy = new File(Uri.parse(open.getStringExtra("url")).getPath());
		assertArrayEquals(new int[] { 640, 480 }, PhotoTests.size(copy.getPath()));

		final BbmzDetailActivity detail = Robolectric.buildActivity(BbmzDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.bbmz_delete_btn).performClick();
		PhotoTests.waitFor(() -> detail.isFinishing());
		// Deleting finishes the detail screen with result code 17221.
		assertEquals(17221, shadowOf(detail).getResultCode());
		// the app's copy goes, the gallery's picture stays
		assertFalse(copy.exists());
		assertTrue(picture.exists());
		// Handing that result back to the list empties the grid at once, without any waiting.
		shadowOf(list).receiveResult(open, 17221, null);
		assertEquals(0, grid.getAdapter().getCount());
	}
}
