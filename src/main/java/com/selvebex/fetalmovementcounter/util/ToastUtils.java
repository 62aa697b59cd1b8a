/*
 * Shows a short toast centred on the screen instead of at the default bottom position.
 */
package com.selvebex.fetalmovementcounter.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 在屏幕中间显示提示
	 */
	public static void showMyToastCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
