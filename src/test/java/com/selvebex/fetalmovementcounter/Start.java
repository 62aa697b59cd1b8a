package com.selvebex.fetalmovementcounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.activity.ToolsJumpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start (README): runs the app in Robolectric as a user launches it. It opens the launcher
 * activity, follows each activity that is started, then prints the visible texts of the screen it
 * lands on (also to target/start.txt) and draws that screen to target/start.png. Not part of the
 * normal test run; run it with -Dtest=Start. The stand-in server answers the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ToolsJumpActivity.class);
		Activity screen = null;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			if (!activity.isFinishing()) {
				screen = activity;
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		new File("target").mkdirs();
		StringBuilder texts = new StringBuilder(screen.getClass().getName()).append('\n');
		View root = screen.getWindow().getDecorView();
		collectTexts(root, texts);
		System.out.print(texts);
		PrintWriter out = new PrintWriter(new File("target/start.txt"), "UTF-8");
		out.print(texts);
		out.close();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// pages of a pager that lie beside the screen are shown but not visible
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = TextUtils.isEmpty(textView.getText()) ? textView.getHint() : textView.getText();
			if (!TextUtils.isEmpty(text)) {
				texts.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
