/*
 * Composes the image paths passed in the launching intent into a single picture, saves it, and
 * shares the saved file to WeChat chat or timeline. onCreate wires the views, the progress dialog
 * and the path list. The two checkboxes hold the layout choice in type. Tapping the done text
 * checks that choice and the image count, then starts DrawAsyncTask, whose worker step calls
 * drawShuXingPic or drawJiuGongPic. Those methods write the tile size fields, bitmap, canvas and
 * paint, and store the saved image's Uri in uri. The share handlers read that uri, so sharing does
 * nothing until a draw has finished.
 */
package com.selvebex.fetalmovementcounter.dxjl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.activity.BaseToolsActivity;
import com.selvebex.fetalmovementcounter.util.ImageUtil;
import com.selvebex.fetalmovementcounter.util.ImageUtils;
import com.selvebex.fetalmovementcounter.util.ToastUtils;
import com.selvebex.fetalmovementcounter.util.Util;
import com.selvebex.fetalmovementcounter.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

public class DxjlOutputActivity extends BaseToolsActivity {
	/**
	 * Layout codes passed as the AsyncTask parameter: TYPE_JIUGONG selects drawJiuGongPic's grid,
	 * TYPE_SHUXING selects drawShuXingPic's single column.
	 */
	public static final int TYPE_JIUGONG = 600101;
	public static final int TYPE_SHUXING = 600102;
	
	private DrawAsyncTask drawAsyncTask;
	private ProgressDialog mProgressDialog;
	private ArrayList<String> uris;
	/**
	 * Replaced with a new bitmap, canvas and paint on every draw, sized by the draw method that
	 * runs.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	DisplayImageOptions options;// 展示图片的Options
	private MyClickListener listener;// 点击响应事件
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout success_rl;
	private CheckBox dxjl_shuxing_cb,dxjl_jiugong_cb;
	/**
	 * Gap in pixels around and between tiles, used by both layouts.
	 */
	int padding = 15;
	int minHeight = 255;
	/**
	 * Tile width and height; each draw method sets them before computing rectangles.
	 */
	int width = 0;
	int height = 0;
	/**
	 * -1 means no layout chosen yet, and the done button refuses to draw in that case.
	 */
	private int type = -1;
	/**
	 * Uri returned by savePublicImage for the composed picture; it stays null until a draw
	 * completes.
	 */
	private Uri uri;
	private RelativeLayout dxjl_detail_share_rl;
	private IWXAPI api;
	/**
	 * Edge length in pixels of the square thumbnail attached to each share.
	 */
	private static final int THUMB_SIZE = 150;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dxjl_output);

		// Creates the API with the app id and registers it, so later sendReq calls can reach the
		// WeChat app.
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWxAppId(this));
		api.registerApp(WXEntryActivity.getWxAppId(this));
		
		initViews();
		initDialog();
		initIntent();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_empty)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	private void initDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(
				R.string.dxjl_progressbar_message));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * If the "uri" extra is absent or empty, uris stays null and the done button later reports
	 * that there are no pictures.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("uri")) {
			ArrayList<String> us = intent.getStringArrayListExtra("uri");
			if (us == null || us.isEmpty()) {
				ToastUtils.showMyToastCenter(this, "没有图片");
				return;
			}
			uris = new ArrayList<String>();
			// Copies the list in reverse, so the last path received becomes the first tile drawn.
			for (int i = us.size() - 1; i >= 0; i--) {
				uris.add(us.get(i));
			}
		}
	}

	/**
	 * Canvas is 1080 wide. For 2 images, width = (1080-45)/2 = 517 and height = 517/4*3 = 387,
	 * giving a 417-high canvas. For 4 images the height is 387*2+45 = 819. Any other count uses
	 * 340x255 tiles, three per row, since 3*340+4*15 = 1080.
	 */
	private void drawJiuGongPic() {
		int totleCount = uris.size();
		int totleHeight, totleWidth = 1080;
		// A single image draws nothing and leaves uri unchanged.
		if (totleCount > 1) {
			if (totleCount == 2) {
				width = (totleWidth - padding * 3) / 2;
				height = width / 4 * 3;
				totleHeight = height + padding * 2;
			} else if (totleCount == 4) {
				width = (totleWidth - padding * 3) / 2;
				height = width / 4 * 3;
				totleHeight = height * 2 + padding * 3;
			} else {
				width = 340;
				height = 255;
				// For example, 5 images give ceil(5/3) = 2 rows and a height of 255*2+15*3 = 555.
				int lines = (int) Math.ceil(totleCount / 3.0);
				totleHeight = height * lines + padding * (lines + 1);
			}

			bitmap = Bitmap.createBitmap(totleWidth, totleHeight,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);// 把bitmap放到画布上去
			canvas.drawColor(Color.WHITE);// 设置背景颜色
			paint = new Paint();// 新建画笔
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(Color.RED);// 设置颜色

			for (int i = 0; i < uris.size(); i++) {
				int lines, count;
				// Two and four images use two columns; all other counts use three.
				if (uris.size() == 2 || uris.size() == 4) {
					lines = i / 2;
					count = i % 2;
				} else {
					lines = i / 3;
					count = i % 3;
				}

				String tpath = uris.get(i);
				if (!TextUtils.isEmpty(tpath)) {
					String path = Uri.parse(tpath).getPath();
					File file = new File(path);
					// A missing or unparsable file leaves its tile as white background, so later
					// tiles keep their positions.
					if (!TextUtils.isEmpty(path) && file.exists()) {
						Bitmap temp = ImageUtil.createBitmapFromFile(file,
								1000, 750);
						// Right edge (padding+width)*(count+1) equals left+width. For the 5th of 5
						// images (row 1, column 1) the rectangle is 370,285 to 710,540. The
						// decoded image is stretched into it.
						canvas.drawBitmap(temp, null, new Rect(padding * (count + 1) + width * count,
								padding * (lines + 1) + height * lines, (padding + width)
										* (count + 1), (padding + height) * (lines + 1)), paint);
						// Each tile's bitmap is freed before the next one is decoded, so only one
						// source image is held at a time.
						temp.recycle();
					}
				}
			}

			// Uses the current time as the save argument. The returned Uri is what the share
			// buttons read.
			uri = ImageUtils.savePublicImage(getApplicationContext(), bitmap,
					System.currentTimeMillis());

		}
	}

	/**
	 * One 676x507 tile per row on a 706-wide canvas (676 plus two 15 paddings). For 3 images the
	 * height is 507*3+15*4 = 1581.
	 */
	private void drawShuXingPic() {
		int totleCount = uris.size();
		int totleHeight, totleWidth = 706;
		if (totleCount > 1) {
			width = 676;
			height = 507;
			totleHeight = height * uris.size() + padding * (uris.size() + 1);

			bitmap = Bitmap.createBitmap(totleWidth, totleHeight,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);// 把bitmap放到画布上去
			canvas.drawColor(Color.WHITE);// 设置背景颜色
			paint = new Paint();// 新建画笔
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(Color.RED);// 设置颜色

			for (int i = 0; i < uris.size(); i++) {
				String tpath = uris.get(i);
				if (!TextUtils.isEmpty(tpath)) {
					String path = Uri.parse(tpath).getPath();
					File file = new File(path);
					if (!TextUtils.isEmpty(path) && file.exists()) {
						Bitmap temp = ImageUtil.createBitmapFromFile(file,
								1000, 750);
						canvas.drawBitmap(
								temp,
								null,
								new Rect(padding, padding * (i + 1) + height
										* i, padding + width, (padding + height)
										* (i + 1)), paint);
						temp.recycle();
					}
				}
			}

			uri = ImageUtils.savePublicImage(getApplicationContext(), bitmap,
					System.currentTimeMillis());

		}
	}

	private void initViews() {
		listener = new MyClickListener();
		success_rl = (RelativeLayout) findViewById(R.id.success_rl);
		dxjl_detail_share_rl = (RelativeLayout) findViewById(R.id.share_rl);
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv
				.setText(getString(R.string.assistants_duxingjilu_tv));
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.daichanbao_dcbdone_tv));

		tools_right_tv.setOnClickListener(listener);
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		findViewById(R.id.dxjl_shuxing_rl).setOnClickListener(listener);
		findViewById(R.id.dxjl_jiugong_rl).setOnClickListener(listener);
		
		dxjl_shuxing_cb = (CheckBox) findViewById(R.id.dxjl_shuxing_cb);
		dxjl_jiugong_cb = (CheckBox) findViewById(R.id.dxjl_jiugong_cb);
		// Each checkbox's listener checks the other when it is unchecked, so exactly one stays
		// checked. When shuxing is checked, the listener unchecks jiugong, whose listener then
		// sets type to TYPE_SHUXING again and re-checks shuxing. That call fires no further event
		// because shuxing is already checked.
		dxjl_shuxing_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							type = TYPE_SHUXING;
							dxjl_jiugong_cb.setChecked(false);
						} else {
							type = TYPE_JIUGONG;
							dxjl_jiugong_cb.setChecked(true);
						}
					}
				});
		dxjl_jiugong_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							type = TYPE_JIUGONG;
							dxjl_shuxing_cb.setChecked(false);
						} else {
							type = TYPE_SHUXING;
							dxjl_shuxing_cb.setChecked(true);
						}
					}
				});
		
		findViewById(R.id.dxjl_share_btn).setOnClickListener(listener);
		findViewById(R.id.share_friend_rl).setOnClickListener(listener);
		findViewById(R.id.share_timeline_rl).setOnClickListener(listener);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the drawing in doInBackground.
	 * The dialog is not cancelable, which blocks input while the canvas is built.
	 */
	class DrawAsyncTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isCancelled()) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// params[0] is the type value passed to execute; an unknown value draws nothing but
			// still shows the success panel.
			switch (params[0]) {
			case TYPE_SHUXING:
				drawShuXingPic();
				break;

			case TYPE_JIUGONG:
				drawJiuGongPic();
				break;

			default:
				break;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (success_rl.getVisibility() == View.GONE) {
				success_rl.setVisibility(View.VISIBLE);
			}
			// After one successful draw, the next tap on the done text finishes the activity
			// instead of redrawing.
			success = true;
		}

	}

	private boolean success = false;

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;

			case R.id.tools_right_tv:

				// Checks run in this order: layout chosen, list present, more than one image,
				// already drawn. The draw methods skip lists of one or fewer images.
				if (type == -1) {
					ToastUtils.showMyToastCenter(
							getApplicationContext(),
							getString(R.string.dxjl_notype_tv));
					return;
				}
				
				if (uris == null || uris.isEmpty()) {
					ToastUtils.showMyToastCenter(
							getApplicationContext(),
							getString(R.string.dxjl_nopic_tv));
					return;
				}

				if (uris.size() <= 1) {
					ToastUtils.showMyToastCenter(DxjlOutputActivity.this,
							"照片必须大于一张");
					return;
				}

				if (success) {
					finish();
					return;
				}

				// Cancels a still-running earlier task and replaces it with a new one.
				if (drawAsyncTask != null) {
					if (drawAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						drawAsyncTask.cancel(true);
						drawAsyncTask = null;
					}
				}

				drawAsyncTask = new DrawAsyncTask();
				drawAsyncTask.execute(type);
				break;

			case R.id.dxjl_shuxing_rl:
				type = TYPE_SHUXING;
				dxjl_shuxing_cb.setChecked(true);
				dxjl_jiugong_cb.setChecked(false);
				break;
				
			case R.id.dxjl_jiugong_rl:
				type = TYPE_JIUGONG;
				dxjl_shuxing_cb.setChecked(false);
				dxjl_jiugong_cb.setChecked(true);
				break;
				
			// Toggles the share options panel each time the button is tapped.
			case R.id.dxjl_share_btn:
				if (dxjl_detail_share_rl.getVisibility() == View.GONE) {
					dxjl_detail_share_rl.setVisibility(View.VISIBLE);
					
				}else{
					dxjl_detail_share_rl.setVisibility(View.GONE);
				}
				break;
				
			case R.id.share_friend_rl:
				// No saved image yet, so there is nothing to share.
				if (uri == null) {
					return;
				}
				
				String path = uri.getPath();
				
				
				File file = new File(path);
				
				if (!file.exists()) {
					String tip ="文件不存在";
					ToastUtils.showMyToastCenter(DxjlOutputActivity.this, tip + " path = " + path);
					return;
				}
				
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				
				// Decodes the full saved image only to build the thumbnail. It is scaled to a
				// 150x150 square regardless of aspect ratio, then freed.
				Bitmap bmp = BitmapFactory.decodeFile(path);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// For example "img" followed by the current milliseconds, which keeps each
				// request's transaction string distinct.
				req.transaction = buildTransaction("img");
				req.message = msg;
				// Session scene sends to a chat; the timeline branch below is identical except for
				// WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				
				api.sendReq(req);
				
				break;
				
			case R.id.share_timeline_rl:
				if (uri == null) {
					return;
				}
						
				String path1 = uri.getPath();
				
				
				File file1 = new File(path1);
				
				if (!file1.exists()) {
					String tip ="文件不存在";
					ToastUtils.showMyToastCenter(DxjlOutputActivity.this, tip + " path = " + path1);
					return;
				}
				
				WXImageObject imgObj1 = new WXImageObject();
				imgObj1.setImagePath(path1);
				
				WXMediaMessage msg1 = new WXMediaMessage();
				msg1.mediaObject = imgObj1;
				
				Bitmap bmp1 = BitmapFactory.decodeFile(path1);
				Bitmap thumbBmp1 = Bitmap.createScaledBitmap(bmp1, THUMB_SIZE, THUMB_SIZE, true);
				bmp1.recycle();
				msg1.thumbData = Util.bmpToByteArray(thumbBmp1, true);  // 设置缩略图

				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = buildTransaction("img");
				req1.message = msg1;
				req1.scene = SendMessageToWX.Req.WXSceneTimeline;
				
				api.sendReq(req1);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * A null prefix yields just the millisecond timestamp as a string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog if a draw is still in progress, so it does not outlive the activity
		// window.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
