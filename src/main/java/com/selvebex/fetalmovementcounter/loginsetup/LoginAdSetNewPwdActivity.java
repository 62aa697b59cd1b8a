/*
 * Lets the user set a new password after a verification step. onCreate reads the phone, codeId and
 * code extras from the launching intent. The confirm button checks the typed length and starts
 * MyAsyncTask, which posts all four values to the server. When a task finishes, the activity
 * closes with result 55914 whether or not the change succeeded. The back button closes it with
 * 55913 instead, so the caller can tell a finished request from an abandoned screen.
 */
package com.selvebex.fetalmovementcounter.loginsetup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.util.HttpUtils;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码
 *
 */
public class LoginAdSetNewPwdActivity extends Activity{
	private TitleView mTitleView;
	private TextView login_ad_confirm_tv;
	private EditText login_ad_pwd_et;
	private Bundle bundle;
	private MyAsyncTask myAsyncTask;
	/**
	 * These are the request values: initBundle fills phone, codeid and code from the intent, the
	 * click handler fills newpassword, and the background task reads all four through the outer
	 * instance.
	 */
	private String newpassword;
	private String phone;
	private String codeid;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_setnewpwd);
		initViews();
		initBundle();
	}
	@Override
	public void onBackPressed() {
		// The code is set before super.onBackPressed so that it is the result delivered to the
		// caller.
		setResult(55913);
		super.onBackPressed();
		finish();		
	}
	private void initViews()
	{

		 mTitleView  = (TitleView) findViewById(R.id.title_view);
		 mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
					mOnTitleBackButtonClick);
		 mTitleView.setTitle("设置新密码");
		login_ad_pwd_et = (EditText)findViewById(R.id.login_ad_pwd_et);
		login_ad_confirm_tv = (TextView)findViewById(R.id.login_ad_confirm_tv);
		login_ad_confirm_tv.setOnClickListener(listener);
		
	}

	private  void initBundle()
	{	
		
		// Precondition: the launching intent carries extras under the keys phone, codeId and code,
		// with phone and codeId cast to String.
		bundle = getIntent().getExtras();
		phone = (String) bundle.get("phone");
		codeid = (String) bundle.get("codeId");
		code = bundle.getString("code");
	}


	
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};


	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.login_ad_confirm_tv:
				
				newpassword = login_ad_pwd_et.getText().toString();
				// Accepts 6 to 15 characters inclusive: a 5-character entry such as abc12 only
				// shows the error toast, while abc123 starts a request.
				if (login_ad_pwd_et.length()<6||login_ad_pwd_et.length()>15) {
					ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.lgoin_error_input_pwd_er));
				}else{
					// An earlier request still running is cancelled and dropped, so only the
					// newest task's onPostExecute closes the screen.
					if (myAsyncTask != null
							&& myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						myAsyncTask.cancel(true);
						myAsyncTask = null;
					}
					myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute();
				}

				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	class MyAsyncTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
            // The server receives code, password, codeId and phone as form pairs, in the order
            // they are added below.
            List<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();  
            BasicNameValuePair phone = new BasicNameValuePair("phone", LoginAdSetNewPwdActivity.this.phone);
            BasicNameValuePair codeId = new BasicNameValuePair("codeId", LoginAdSetNewPwdActivity.this.codeid);
            BasicNameValuePair password = new BasicNameValuePair("password", LoginAdSetNewPwdActivity.this.newpassword);
			listNameValuePairs.add(new BasicNameValuePair("code",code));
			listNameValuePairs.add(password);
			listNameValuePairs.add(codeId);
			listNameValuePairs.add(phone);
			// Stays "fail" if no response comes or it does not parse, so the user sees the same
			// message as for a refused change.
			String  stringResult = "fail";
			String result = HttpUtils.httpPost("https://api.example/account/update_password", listNameValuePairs, getApplicationContext());
			try {
				JSONObject json = new JSONObject(result);
				// Any reply that parses as JSON and has no error_code key counts as success;
				// nothing else in the reply is checked.
				if (json.has("error_code")) {
					stringResult ="fail";
				}else{
					stringResult ="success";
				}
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
			}
			return stringResult;
		}
		@Override
		protected void onPostExecute(String result) {
			// Only failure shows a message; on success the screen closes silently, and both paths
			// send the same result code.
			if (result.equals("fail")) {
				ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.lgoin_error_reset_pwd));
			}else if(result.equals("success")){
			}
			setResult(55914);
			LoginAdSetNewPwdActivity.this.finish();
		}	
	}
}
