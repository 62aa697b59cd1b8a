// Stand-in for the WeChat SDK (not served by any registry): WeChat is not installed here, so the api
// registers apps and records every request it is sent in `sent`, newest last.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();
	public static String registeredAppId;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public void unregisterApp() {
				registeredAppId = null;
			}

			public boolean sendReq(BaseReq req) {
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}
}
