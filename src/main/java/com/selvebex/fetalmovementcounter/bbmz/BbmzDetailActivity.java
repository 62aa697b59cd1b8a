/*
 * Shows one saved image and lets the user delete it or share it to WeChat as a chat message or a
 * timeline post. The launching Intent supplies the record id and the image url. The url's path is
 * also used as the local file for deleting and sharing. One click listener handles every button,
 * and a static listener fades an image in only the first time its URI loads.
 */
package com.selvebex.fetalmovementcounter.bbmz;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.util.Util;
import com.selvebex.fetalmovementcounter.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BbmzDetailActivity extends Activity {

	private MyClickListener listener;
	private LinearLayout bbmz_detail_share_ly;
	private ImageView bbmz_detail_iv;
	private String id;
	private String url;
	/**
	 * Thumbnail edge in pixels: every shared image carries a 150×150 preview, whatever the source
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbmz_detail);
		// The API is registered here and unregistered in onDestroy, so share requests belong
		// between those two calls.
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWxAppId(this));
		api.registerApp(WXEntryActivity.getWxAppId(this));
		initViews();
		// Must be built before initIntent, which passes options to displayImage. It gives corners
		// of radius 20 and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_empty)
		.showImageOnLoading(R.drawable.image_loading)
		.showImageOnFail(R.drawable.image_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();
		initIntent();
	}

	private void initViews() {
		listener = new MyClickListener();
		TextView tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.bbmz_my_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		findViewById(R.id.bbmz_delete_btn).setOnClickListener(listener);
		findViewById(R.id.bbmz_share_btn).setOnClickListener(listener);
		findViewById(R.id.bbmz_detail_share_friend_ib).setOnClickListener(listener);
		findViewById(R.id.bbmz_detail_share_wx_ib).setOnClickListener(listener);
		bbmz_detail_share_ly = (LinearLayout) findViewById(R.id.bbmz_detail_share_ly);
		bbmz_detail_iv = (ImageView) findViewById(R.id.bbmz_detail_iv);
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Both values come from Intent extras; an empty id makes the delete button do nothing.
		id = intent.getStringExtra("id");
		url = intent.getStringExtra("url");
		imageLoader.displayImage(url, bbmz_detail_iv, options, animateFirstListener);
	}

	class MyClickListener implements View.OnClickListener {

		private ContentResolver contentResolver;

		@Override
		public void onClick(View v) {
			// Stored in a field so the background delete thread below can read it.
			contentResolver = getContentResolver();
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.bbmz_delete_btn:
				if (!TextUtils.isEmpty(id)) {
					// File and database deletion run off the UI thread. Only setResult and finish
					// go back through runOnUiThread, so the caller gets result code 17221 after
					// the record is deleted.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String path = Uri.parse(url).getPath();
							// An empty path skips the file removal, but the record is still
							// deleted.
							if (!TextUtils.isEmpty(path)) {
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
							}
							ProviderUtil.deleteBbmz(contentResolver, id);
							BbmzDetailActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									BbmzDetailActivity.this.setResult(17221);
									BbmzDetailActivity.this.finish();
								}
							});
						}
					}).start();
				}
				break;
			case R.id.bbmz_share_btn:
				// Toggles the share panel between GONE and VISIBLE.
				if (bbmz_detail_share_ly.getVisibility() == View.GONE) {
					bbmz_detail_share_ly.setVisibility(View.VISIBLE);
				} else {
					bbmz_detail_share_ly.setVisibility(View.GONE);
				}
				break;
			case R.id.bbmz_detail_share_wx_ib:
				String path = Uri.parse(url).getPath();
				File file = new File(path);
				// When the file is missing, a toast shows the path and onClick returns without
				// sending.
				if (!file.exists()) {
					String tip = "文件不存在";
					ToastUtils.showMyToastCenter(BbmzDetailActivity.this, tip
							+ " path = " + path);
					return;
				}

				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				Bitmap bmp = BitmapFactory
						.decodeFile(path);
				// The full bitmap is decoded, scaled to a 150×150 thumbnail and then recycled. The
				// thumbnail bytes go in thumbData, while the full image is sent by its path.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// This branch posts to the timeline; the friend branch below is the same except
				// that it uses WXSceneSession.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				break;
			case R.id.bbmz_detail_share_friend_ib:
				String path_friend = Uri.parse(url).getPath();
				File file_friend = new File(path_friend);
				if (!file_friend.exists()) {
					String tip = "文件不存在";
					ToastUtils.showMyToastCenter(BbmzDetailActivity.this, tip
							+ " path = " + path_friend);
					return;
				}

				WXImageObject imgObj_friend = new WXImageObject();
				imgObj_friend.setImagePath(path_friend);

				WXMediaMessage msg_friend = new WXMediaMessage();
				msg_friend.mediaObject = imgObj_friend;

				Bitmap bmp_friend = BitmapFactory.decodeFile(path_friend);
				Bitmap thumbBmp_friend = Bitmap.createScaledBitmap(bmp_friend,
						THUMB_SIZE, THUMB_SIZE, true);
				bmp_friend.recycle();
				msg_friend.thumbData = Util.bmpToByteArray(thumbBmp_friend,
						true);

				SendMessageToWX.Req req_friend = new SendMessageToWX.Req();
				req_friend.transaction = buildTransaction("img");
				req_friend.message = msg_friend;
				req_friend.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req_friend);
				break;
			default:
				break;
			}
		}
	}

	private String buildTransaction(final String type) {
		// Tags each request with the current time: type "img" at 1500 ms gives "img1500", and a
		// null type gives just the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		api.unregisterApp();
		// Clearing the static list means the next instance of this activity fades images in again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only on the first completed load of a URI; later loads of
				// the same URI appear without animation. The list is static and synchronized, so
				// every instance shares it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
