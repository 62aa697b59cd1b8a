/*
 * Base screen for tools: it wires the title bar's cloud-sync and "more" buttons, shows a one-time
 * cloud-sync tutorial popup, and keeps the cloud button's icon, enabled state and spin animation
 * in step with the sync callbacks it overrides from CloudSyncActivity. Subclasses call
 * initTitleButton after setContentView so the buttons can be found, and override getCloudSyncId to
 * opt into sync. With the default 10000 the button stays hidden and every sync request is ignored.
 * Analytics sessions open in onResume and close in onPause in non-debug builds.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.selvebex.fetalmovementcounter.BuildConfig;
import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.cloud.CloudSyncActivity;
import com.selvebex.fetalmovementcounter.settings.UiConfig;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;
import com.selvebex.fetalmovementcounter.util.NetWorkHelper;
import com.selvebex.fetalmovementcounter.util.Tools;
import com.selvebex.fetalmovementcounter.views.PopupWindowCompact;
import com.selvebex.fetalmovementcounter.ymkk.YmkkWebViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseToolsActivity extends CloudSyncActivity {

	/**
	 * Null when the layout has no cloud button; each sync callback below checks it for null first.
	 */
	private ImageButton tools_cloud_ib;
	private View tools_more_btn;
	/**
	 * Tool id as text, appended as a query parameter to the "more" page request when that button
	 * is clicked.
	 */
	private String toolsIdString;
	/**
	 * Held in a field so both the close button and onDestroy can dismiss the tutorial popup.
	 */
	private PopupWindow cloudPopupWindow;

	/**
	 * Message code 2 carries the anchor view in obj and shows the tutorial popup on the main
	 * thread once the delay has passed.
	 */
	private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				View view = (View) msg.obj;
				showCloudPop(BaseToolsActivity.this, view);
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Posts the tutorial with a 200 ms delay, but only while UiConfig still reports a first entry
	 * and the same sync conditions that make the cloud button visible hold. The flag is cleared
	 * only by the popup's close button, so the tutorial comes back on every call until the user
	 * closes it.
	 */
	public void isFirst(int id, View view) {

		if (UiConfig.isFirstEntryTool()) {
			// 10000: tool has no cloud sync
			if (getCloudSyncId() != 10000 && UserConfig.getUserData().getAddingId() != 0l
					&& UserConfig.getUserData().getAddingId() != 1l) {

				Message message = new Message();
				message.what = 2;
				message.obj = view;

				popupHandler.sendMessageDelayed(message, 200);

			}
		}
	}

	// 检查用户是否有该工具
	public static boolean hasTools(int toolid) {
		return CommonUtil.hasTools(toolid);
	}

	/**
	 * Inflates the tutorial as a full-screen popup that outside touches don't close, so the close
	 * button is the way out. If view is null the popup is built but never shown.
	 */
	private void showCloudPop(Context context, View view) {
		View contentView = View.inflate(context, R.layout.cloud_sync_tutorial_dialog, null);
		View btnview = contentView.findViewById(R.id.btn_close);

		cloudPopupWindow = new PopupWindowCompact(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		btnview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				if (cloudPopupWindow.isShowing())
					cloudPopupWindow.dismiss();

				// Clearing the flag here, rather than when the popup appears, means the tutorial
				// counts as seen only after the user closes it.
				UiConfig.setFirstEntryTool(false);

			}
		});

		cloudPopupWindow.setOutsideTouchable(false);
		cloudPopupWindow.setAnimationStyle(R.style.AddingTheme_Animation_ConfirmPopupWindow);

		if (view != null)
			cloudPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Must run after setContentView, since it looks the buttons up by id and skips any that the
	 * layout lacks.
	 */
	public void initTitleButton(int toolID) {
		toolsIdString = String.valueOf(toolID);
		
		// 初始化云同步按钮
		tools_cloud_ib = (ImageButton) findViewById(R.id.tools_cloud_ib);
		if (tools_cloud_ib != null) {
			// Same test as in isFirst: the button shows only for a sync-enabled tool and an adding
			// id other than 0 or 1.
			if (getCloudSyncId() == 10000 || UserConfig.getUserData().getAddingId() == 0l
					|| UserConfig.getUserData().getAddingId() == 1l) {
				tools_cloud_ib.setVisibility(View.GONE);
			} else {
				tools_cloud_ib.setVisibility(View.VISIBLE);
				tools_cloud_ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Stays disabled until onCloudSyncFailed or onCloudSyncFinished turns it
						// back on, which blocks a second start while one runs.
						tools_cloud_ib.setEnabled(false);
						startCloudSync();
					}
				});
			}
		}

		// 初始化更多按钮
		tools_more_btn = findViewById(R.id.tools_more);
		if (tools_more_btn != null) {
			tools_more_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(BaseToolsActivity.this, YmkkWebViewActivity.class);
					// toolsIdString is read at click time, so the request reflects the latest
					// initTitleButton call.
					intent.putExtra("url", "http://www.vendor.example/pa/toolsAd?toolId=" + toolsIdString);
					startActivity(intent);
				}

			});
		}
	}

	public void addTool(int toolID) {
		Tools operatTool = CommonUtil.getToolsByToolsId(toolID);
		if (operatTool != null) {
			getResources().getString(operatTool.getDetail());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A tutorial still pending or showing would outlive the screen's window.
		popupHandler.removeMessages(2);
		if (cloudPopupWindow != null && cloudPopupWindow.isShowing()) {
			cloudPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Does nothing for the default id 10000, so subclasses that don't override getCloudSyncId
	 * can't start a sync.
	 */
	protected void startCloudSync() {
		if (getCloudSyncId() != 10000) {
			startCloudSync(getCloudSyncId());
		}
	}

	protected int getCloudSyncId() {
		return 10000;
	}

	/**
	 * With a sync-capable adding id, starts a sync at once on network type 1. On other networks it
	 * only shows the out-of-sync icon, and skips that while a sync for this tool is already
	 * running so the spinner isn't replaced.
	 */
	protected void onDataOutOfSync() {
		if (UserConfig.getUserData().getAddingId() != 0l && UserConfig.getUserData().getAddingId() != 1l) {
			// 1: wifi network
			if (NetWorkHelper.getNetworkType(getApplicationContext()) == 1) {
				startCloudSync();
			} else {
				if (tools_cloud_ib != null && getCloudSyncStatus(getCloudSyncId()) != AsyncTask.Status.RUNNING) {
					tools_cloud_ib.setVisibility(View.VISIBLE);
					tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
				}
			}
		}
	}

	/**
	 * Returns false here, so onCloudServiceBind never calls onDataOutOfSync unless a subclass
	 * overrides this.
	 */
	protected boolean isLocalDataLaterThanCloud() {
		return false;
	}

	@Override
	protected void onCloudServiceBind() {
		super.onCloudServiceBind();

		if (tools_cloud_ib != null) {
			if (getCloudSyncStatus(getCloudSyncId()) == AsyncTask.Status.RUNNING) {
				tools_cloud_ib.setEnabled(false);
				tools_cloud_ib.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
				tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
				tools_cloud_ib.startAnimation(operatingAnim);
			} else if (isLocalDataLaterThanCloud()) {
				onDataOutOfSync();
			}
		}
	}

	@Override
	protected void onCloudSyncStarted(int cloudSyncId) {
		super.onCloudSyncStarted(cloudSyncId);

		if (tools_cloud_ib != null) {
			tools_cloud_ib.setVisibility(View.VISIBLE);
			tools_cloud_ib.setEnabled(false);
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.startAnimation(operatingAnim);
		}
	}

	@Override
	protected void onCloudSyncFailed(int cloudSyncId) {
		if (tools_cloud_ib != null) {
			super.onCloudSyncFailed(cloudSyncId);
			tools_cloud_ib.setVisibility(View.VISIBLE);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
			tools_cloud_ib.setAnimation(null);
		}
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		if (tools_cloud_ib != null) {
			super.onCloudSyncFinished(cloudSyncId);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.setAnimation(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!BuildConfig.DEBUG) {
			// 友盟
			MobclickAgent.onResume(this);
			// TD
			TCAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!BuildConfig.DEBUG) {
			// 友盟
			MobclickAgent.onPause(this);
			// TD
			TCAgent.onPause(this);
		}
	}

}
