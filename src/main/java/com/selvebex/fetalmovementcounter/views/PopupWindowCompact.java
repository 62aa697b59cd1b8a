package com.selvebex.fetalmovementcounter.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow with a transparent background, so outside touches and the back key reach it on
 * every platform version.
 */
public class PopupWindowCompact extends PopupWindow {

	public PopupWindowCompact(View contentView, int width, int height) {
		super(contentView, width, height);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public PopupWindowCompact(Context context) {
		super(context);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
