package com.selvebex.fetalmovementcounter.wxapi;

import android.app.Activity;
import android.content.Context;

import com.selvebex.fetalmovementcounter.R;

/**
 * The activity WeChat calls back into, under the name its SDK expects.
 */
public class WXEntryActivity extends Activity {

	public static String getWxAppId(Context context) {
		return context.getString(R.string.wx_app_id);
	}
}
