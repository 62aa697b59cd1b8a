/*
 * Login screen fragment offering WeChat authorization, a skip button and a phone verification step
 * that leads to setting a new password. The WeChat button sends an SDK auth request. The resulting
 * code arrives as a broadcast caught by the receiver registered in onCreate. WxLoginTask posts
 * that code to the server, stores the returned user in UiConfig and UserConfig, and on success
 * calls the same OnSkipClickListener as the skip button. SendCodeTask posts the phone number and
 * keeps the returned codeId in mCodeId, which enables the set-password link; that link passes
 * phone, codeId and the typed code on to LoginAdSetNewPwdActivity.
 */
package com.selvebex.fetalmovementcounter.loginsetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.UserData;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页: 微信登录按钮和跳过按钮. 跳过按钮的可见性可以在视图创建前设置.
 * 微信授权的code由WXEntryActivity广播回来, 换成用户后与跳过一样进入下一步.
 * 输入手机号获取短信验证码后可以设置新密码.
 */
public class WechartLoginFragment extends Fragment {
	private static final String WX_LOGIN_URL = "http://api.example/account/wx_login";
	private static final String SEND_CODE_URL = "http://api.example/account/send_code";

	private View mSkipButton;
	/**
	 * Stored apart from the view so setSkipButtonVisibility can be called before onCreateView;
	 * onCreateView then applies the stored value to the new button.
	 */
	private int mSkipButtonVisibility = View.VISIBLE;
	private OnSkipClickListener mOnSkipClickListener;
	private MyClickListener mClickListener = new MyClickListener();
	private EditText login_phone_et;
	private EditText login_code_et;
	private View login_set_pwd_tv;
	/**
	 * Id returned by the last code request. It stays null until SendCodeTask succeeds, and a later
	 * failed request sets it back to null. While it is null the set-password link is disabled.
	 */
	private String mCodeId;

	public interface OnSkipClickListener {
		void onOnSkipClick();
	}

	/**
	 * Runs on the main thread for each auth broadcast and starts a new WxLoginTask with the "code"
	 * extra, so two broadcasts start two separate logins.
	 */
	private BroadcastReceiver mWxAuthReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new WxLoginTask(context).execute(intent.getStringExtra("code"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy on the same activity, so the receiver
		// lives as long as the fragment, including while its view is destroyed and recreated.
		getActivity().registerReceiver(mWxAuthReceiver, new IntentFilter(WXEntryActivity.ACTION_WX_AUTH));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mWxAuthReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wechart_login_fragment, container, false);
		mSkipButton = view.findViewById(R.id.wechart_skip_btn);
		mSkipButton.setOnClickListener(mClickListener);
		mSkipButton.setVisibility(mSkipButtonVisibility);
		view.findViewById(R.id.wechart_login_btn).setOnClickListener(mClickListener);
		view.findViewById(R.id.login_send_code_tv).setOnClickListener(mClickListener);
		login_phone_et = (EditText) view.findViewById(R.id.login_phone_et);
		login_code_et = (EditText) view.findViewById(R.id.login_code_et);
		login_set_pwd_tv = view.findViewById(R.id.login_set_pwd_tv);
		login_set_pwd_tv.setOnClickListener(mClickListener);
		// mCodeId outlives the view, so a recreated view gets the link state of the last code
		// request.
		login_set_pwd_tv.setEnabled(mCodeId != null);
		return view;
	}

	public void setSkipButtonVisibility(int visibility) {
		mSkipButtonVisibility = visibility;
		// Before onCreateView the button is null, so only the stored value changes and
		// onCreateView applies it later.
		if (mSkipButton != null) {
			mSkipButton.setVisibility(visibility);
		}
	}

	public void setOnSkipClickListener(OnSkipClickListener listener) {
		mOnSkipClickListener = listener;
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wechart_skip_btn:
				if (mOnSkipClickListener != null) {
					mOnSkipClickListener.onOnSkipClick();
				}
				break;
			case R.id.wechart_login_btn:
				// The API object is created and the app id registered on every click. sendReq
				// hands the request to WeChat, whose reply comes back through WXEntryActivity and
				// the broadcast above.
				IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.getWxAppId(getActivity()));
				api.registerApp(WXEntryActivity.getWxAppId(getActivity()));
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "login";
				api.sendReq(req);
				break;
			case R.id.login_send_code_tv:
				// The typed phone text is posted as is; whether it worked is decided only by the
				// server response handled in SendCodeTask.
				new SendCodeTask(getActivity()).execute(login_phone_et.getText().toString());
				break;
			case R.id.login_set_pwd_tv:
				Intent intent = new Intent(getActivity(), LoginAdSetNewPwdActivity.class);
				intent.putExtra("phone", login_phone_et.getText().toString());
				intent.putExtra("codeId", mCodeId);
				intent.putExtra("code", login_code_et.getText().toString());
				startActivityForResult(intent, 0);
				break;
			}
		}
	}

	/**
	 * 用微信的code换取用户id, 凭证, 昵称和头像, 保存为当前用户, 并把之前的记录归到该用户下
	 */
	private class WxLoginTask extends AsyncTask<String, Void, Boolean> {
		private Context mContext;

		WxLoginTask(Context context) {
			// The application context is kept so the task, which can outlive the activity, does
			// not keep a reference to it.
			mContext = context.getApplicationContext();
		}

		@Override
		protected Boolean doInBackground(String... codes) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("code", codes[0]));
			String result = HttpUtils.httpPost(WX_LOGIN_URL, pairs, mContext);
			// A null or empty response counts as a failed login before any JSON parsing.
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			try {
				JSONObject json = new JSONObject(result);
				// The three required fields are all read before anything is stored, so a response
				// missing any of them changes nothing and reports failure.
				int uuid = json.getInt("uuid");
				String token = json.getString("token");
				String nickname = json.getString("nickname");
				UiConfig.setYmtcUUID(uuid);
				UiConfig.setYmtcWxToken(token);
				UiConfig.setWechartLoginUserName(nickname);
				// The shared UserData from UserConfig is changed in place and then written
				// synchronously, which is possible because this runs on the background thread.
				UserData data = UserConfig.getUserData();
				data.setAddingId(uuid);
				data.setAddingToken(token);
				data.setNickName(nickname);
				data.setWeChartBind(true);
				data.setWeChartName(nickname);
				UserConfig.updateUserDataBaseNoThread(mContext);
				// avatar_url is read only after the user has been saved, so a response without it
				// leaves the new user stored but still returns false.
				UserConfig.downloadAvatar(json.getString("avatar_url"), mContext);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread. Success reuses the skip callback to move on; failure only
			// shows a toast and leaves the screen as it is.
			if (!result) {
				ToastUtils.showMyToastCenter(mContext, mContext.getString(R.string.login_error_wechart));
			} else if (mOnSkipClickListener != null) {
				mOnSkipClickListener.onOnSkipClick();
			}
		}
	}

	/**
	 * 请求给该手机号发送短信验证码, 记下返回的codeId
	 */
	private class SendCodeTask extends AsyncTask<String, Void, String> {
		private Context mContext;

		SendCodeTask(Context context) {
			mContext = context.getApplicationContext();
		}

		@Override
		protected String doInBackground(String... phones) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("phone", phones[0]));
			try {
				// Any exception while posting or parsing, such as an empty body, malformed JSON or
				// a missing codeId key, ends in the catch and gives null.
				return new JSONObject(HttpUtils.httpPost(SEND_CODE_URL, pairs, mContext)).getString("codeId");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String codeId) {
			// Overwrites any earlier codeId, so a failed resend disables the link even after an
			// earlier request had succeeded.
			mCodeId = codeId;
			if (codeId == null) {
				ToastUtils.showMyToastCenter(mContext, mContext.getString(R.string.login_error_send_code));
			}
			// The view may be gone when the task finishes; mCodeId is still stored, and
			// onCreateView reapplies it to the next view.
			if (login_set_pwd_tv != null) {
				login_set_pwd_tv.setEnabled(codeId != null);
			}
		}
	}
}
