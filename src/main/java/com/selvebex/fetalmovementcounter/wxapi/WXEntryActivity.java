package com.selvebex.fetalmovementcounter.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvebex.fetalmovementcounter.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The activity WeChat calls back into, under the name its SDK expects. A granted login hands its code
 * to the login page through the ACTION_WX_AUTH broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String ACTION_WX_AUTH = "com.selvebex.fetalmovementcounter.wxapi.ACTION_WX_AUTH";

	public static String getWxAppId(Context context) {
		return context.getString(R.string.wx_app_id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, getWxAppId(this)).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			sendBroadcast(new Intent(ACTION_WX_AUTH).setPackage(getPackageName()).putExtra("code",
					((SendAuth.Resp) resp).code));
		}
	}
}
