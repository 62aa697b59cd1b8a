package com.selvebex.fetalmovementcounter.bbmz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * The user's baby photos, newest first. A photo is added from the camera or the gallery as a copy
 * in app storage; a tap opens it in BbmzDetailActivity, which returns 17221 after a delete.
 */
public class BbmzListActivity extends Activity {
	private static final int REQUEST_DETAIL = 17220;

	private MyClickListener listener;
	private BbmzAdapter adapter;
	/**
	 * {_id, file Uri} of each photo.
	 */
	private ArrayList<String[]> bbmzs = new ArrayList<String[]>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbmz_list);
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
		tools_title_tv.setText(getString(R.string.bbmz_my_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.photo_add));
		tools_right_tv.setOnClickListener(listener);

		GridView bbmz_list_gv = (GridView) findViewById(R.id.bbmz_list_gv);
		adapter = new BbmzAdapter();
		bbmz_list_gv.setAdapter(adapter);
		bbmz_list_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BbmzListActivity.this, BbmzDetailActivity.class);
				intent.putExtra("id", bbmzs.get(position)[0]);
				intent.putExtra("url", bbmzs.get(position)[1]);
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
	}

	private void load() {
		bbmzs = ProviderUtil.getBbmzDatas(getContentResolver(), UserConfig.getUserData().getAddingId());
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
				ImageUtil.chooseImage(BbmzListActivity.this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 17221) {
			load();
			return;
		}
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
					ProviderUtil.addBbmz(getContentResolver(), UserConfig.getUserData().getAddingId(), copy.toString());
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

	class BbmzAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bbmzs.size();
		}

		@Override
		public Object getItem(int position) {
			return bbmzs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return Long.valueOf(bbmzs.get(position)[0]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.yqrj_piclistitem, parent, false);
			}
			imageLoader.displayImage(bbmzs.get(position)[1], (ImageView) convertView, options);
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
