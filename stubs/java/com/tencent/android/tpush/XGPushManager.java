// Stand-in for the XG push SDK (not served by any registry): registration is recorded; a click handed to
// setClickedResult is returned once by the next onActivityStarted, as the SDK does for a tapped push.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {
	public static boolean registered;
	private static XGPushClickedResult clicked;

	public static void registerPush(Context context) {
		registered = true;
		Log.d("XGPushManager", "registerPush " + context.getPackageName());
	}

	public static synchronized void setClickedResult(XGPushClickedResult result) {
		clicked = result;
	}

	public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult result = clicked;
		clicked = null;
		return result;
	}
}
