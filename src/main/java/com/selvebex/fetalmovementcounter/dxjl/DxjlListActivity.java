package com.selvebex.fetalmovementcounter.dxjl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The user's belly photos, newest first. A photo is added from the camera or the gallery as a copy
 * in app storage; "combine" hands them all to DxjlOutputActivity, which draws them oldest first.
 */
public class DxjlListActivity extends Activity {

	private MyClickListener listener;
	private DxjlAdapter adapter;
	/**
	 * The file Uri of each photo.
	 */
	private ArrayList<String> uris = new ArrayList<String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dxjl_list);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_error)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).considerExifParams(true).build();
		initViews();
		load();
	}

	private void initViews() {
		listener = new MyClickListener();
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.assistants_duxingjilu_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.photo_add));
		tools_right_tv.setOnClickListener(listener);
		findViewById(R.id.dxjl_combine_btn).setOnClickListener(listener);

		GridView dxjl_list_gv = (GridView) findViewById(R.id.dxjl_list_gv);
		adapter = new DxjlAdapter();
		dxjl_list_gv.setAdapter(adapter);
	}

	private void load() {
		uris = ProviderUtil.getDxjlUris(getContentResolver(), UserConfig.getUserData().getAddingId());
		adapter.notifyDataSetChanged();
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.tools_right_tv:
				ImageUtil.chooseImage(DxjlListActivity.this);
				break;
			case R.id.dxjl_combine_btn:
				Intent intent = new Intent(DxjlListActivity.this, DxjlOutputActivity.class);
				intent.putStringArrayListExtra("uri", uris);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String source = ImageUtil.getImagePathFromResult(getApplicationContext(), requestCode, resultCode, data);
		if (source == null) {
			return;
		}
		// The copy and the insert run off the UI thread; the list reloads back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri copy = ImageUtil.saveBitmap2fileWithUri(getApplicationContext(), source);
				if (copy != null) {
					ProviderUtil.addDxjl(getContentResolver(), UserConfig.getUserData().getAddingId(), copy.toString());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						load();
					}
				});
			}
		}).start();
	}

	class DxjlAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return uris.size();
		}

		@Override
		public Object getItem(int position) {
			return uris.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.yqrj_piclistitem, parent, false);
			}
			imageLoader.displayImage(uris.get(position), (ImageView) convertView, options);
			return convertView;
		}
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
}
