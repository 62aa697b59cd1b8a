/*
 * Runs the belly-photo flow with native graphics: a camera result and a gallery result each add a
 * photo to the grid, and the combine screen joins the two into one saved picture, which is then
 * shared through the WeChat SDK classes. PhotoTests supplies the media scanner, picture writing
 * and polling. WXAPIFactory.sent is read after the share tap to get the request that was sent.
 */
package com.selvebex.fetalmovementcounter.dxjl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.ImageUtil;
import com.selvebex.fetalmovementcounter.ymrj.PhotoTests;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DxjlTest {

	@Test
	public void twoBellyPhotosCombineIntoOneSavedAndSharedPicture() throws Exception {
		// The media scanner is installed before any picture is saved.
		PhotoTests.installMediaScanner();
		DxjlListActivity list = Robolectric.buildActivity(DxjlListActivity.class).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.dxjl_list_gv);
		list.findViewById(R.id.tools_right_tv).performClick();
		// Item 0 of the chooser dialog starts the camera. The test writes a 1200 × 900 picture at
		// the uri the app handed to the camera, then returns RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		PhotoTests.writePicture(new File(ImageUtil.imageUriFromCamera.getPath()), 1200, 900);
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
		PhotoTests.waitFor(() -> grid.getAdapter().getCount() == 1);

		list.findViewById(R.id.tools_right_tv).performClick();
		// Item 1 picks from the gallery; the returned data uri points to a 900 × 1200 png in the
		// cache directory.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(list).getNextStartedActivity();
		File picture = new File(list.getCacheDir(), "belly.png");
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhotoTests.writePicture(picture, 900, 1200)));
		PhotoTests.waitFor(() -> grid.getAdapter().getCount() == 2);

		list.findViewById(R.id.dxjl_combine_btn).performClick();
		Intent combine = shadowOf(list).getNextStartedActivity();
		// Both photo uris go to the combine screen as a string list under "uri".
		assertEquals(2, combine.getStringArrayListExtra("uri").size());
		DxjlOutputActivity output = Robolectric.buildActivity(DxjlOutputActivity.class, combine).setup().get();
		// The layout is chosen and then saved; the success view appears once the file is written.
		output.findViewById(R.id.dxjl_jiugong_rl).performClick();
		output.findViewById(R.id.tools_right_tv).performClick();
		final View success = output.findViewById(R.id.success_rl);
		PhotoTests.waitFor(() -> success.getVisibility() == View.VISIBLE);

		// two 517 x 387 cells side by side with 15 px margins
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		Bitmap combined = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(1080, combined.getWidth());
		// Height 417 = 387-pixel cells plus 15 px above and below.
		assertEquals(417, combined.getHeight());
		// x = 270 and x = 810 are the centres of the left and right halves of the 1080-wide
		// picture, so each cell must hold photo pixels.
		assertNotEquals(Color.WHITE, combined.getPixel(270, 200));
		assertNotEquals(Color.WHITE, combined.getPixel(810, 200));

		output.findViewById(R.id.dxjl_share_btn).performClick();
		output.findViewById(R.id.share_friend_rl).performClick();
		// The latest sent request must target a chat session and carry the saved file's path.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(saved[0].getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The thumbnail bytes decode to 150 × 150.
		assertArrayEquals(new int[] { 150, 150 }, new int[] { thumb.getWidth(), thumb.getHeight() });
	}
}
