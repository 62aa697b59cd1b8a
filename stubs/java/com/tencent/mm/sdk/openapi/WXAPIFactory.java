// Stand-in for the WeChat SDK (not served by any registry): WeChat is not installed here, so the api
// registers apps and records every request it is sent in `sent`, newest last. A login request (SendAuth.Req)
// is answered as WeChat would once its user agrees: the app's wxapi.WXEntryActivity is started with a one-time
// code, "<account>-<random>", where account is the WeChat user signed in on this phone (plain: no real accounts;
// the account server stand-in reads the account from the code).
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();
	public static String registeredAppId;
	public static String account = "wx_mama";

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
				if (req instanceof SendAuth.Req) {
					context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_auth_code", account + "-" + UUID.randomUUID())
							.putExtra("wx_auth_state", ((SendAuth.Req) req).state));
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("wx_auth_code")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
				resp.code = intent.getStringExtra("wx_auth_code");
				resp.state = intent.getStringExtra("wx_auth_state");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
