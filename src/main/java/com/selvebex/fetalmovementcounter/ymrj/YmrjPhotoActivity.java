/*
 * Each entry in YmrjDetailActivity.pics is a pair: the local uri first and the remote url second.
 * The "ID" extra is an index into that shared static list, so it must still be valid when this
 * screen opens. Delete calls YmrjDetailActivity.removePic with the same index and closes; no
 * result is set.
 */
package com.selvebex.fetalmovementcounter.ymrj;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * One picture of the diary being edited, YmrjDetailActivity.pics["ID"], full screen; delete drops it.
 */
public class YmrjPhotoActivity extends Activity {

	private MyClickListener listener;
	/**
	 * An index into YmrjDetailActivity.pics, 0 when the extra is missing.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymrj_photo);
		id = getIntent().getIntExtra("ID", 0);

		listener = new MyClickListener();
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.assistants_yunmariji_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.delete));
		tools_right_tv.setOnClickListener(listener);

		// The local copy while it exists, otherwise the remote url, as the diary shows them.
		String[] pic = YmrjDetailActivity.pics.get(id);
		// The local entry is a uri, so its path is taken before checking the file on disk. An
		// empty local entry falls back to the remote url.
		boolean exists = !TextUtils.isEmpty(pic[0]) && new File(Uri.parse(pic[0]).getPath()).exists();
		ImageLoader.getInstance().displayImage(exists ? pic[0] : pic[1], (ImageView) findViewById(R.id.ymrj_photo_iv));
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.tools_right_tv:
				// The picture is removed from the shared list by index before the screen closes.
				YmrjDetailActivity.removePic(id);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics SDKs track the session here, and onPause ends it with the matching calls.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
