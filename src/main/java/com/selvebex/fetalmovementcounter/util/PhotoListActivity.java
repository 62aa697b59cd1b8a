/*
 * Base activity for a photo grid tied to the current adding id. initViews builds the title bar and
 * the grid, and load refreshes the rows through the subclass's query. A picked image is copied by
 * ImageUtil and recorded through insert on a worker thread, and then the grid reloads on the UI
 * thread. The row list is the state shared by load, the adapter and that reload.
 */
package com.selvebex.fetalmovementcounter.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * A grid of the user's photos, newest first. The title's right button adds one from the camera or
 * the gallery as a copy in app storage. Subclasses read and insert the rows T of their own table.
 */
public abstract class PhotoListActivity<T> extends Activity {

	private MyClickListener listener;
	private PhotoAdapter adapter;
	/**
	 * Replaced as a whole by load rather than edited in place; the adapter reads it on each call.
	 */
	protected ArrayList<T> photos = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initViews, so getView relies on initViews having run first.
	 */
	DisplayImageOptions options;

	protected abstract ArrayList<T> query(long uuid);

	/**
	 * The file Uri of the photo in row.
	 */
	protected abstract String getUri(T row);

	/**
	 * Called on a worker thread from onActivityResult, so implementations must not touch views.
	 */
	protected abstract void insert(long uuid, String uri);

	/**
	 * Shows layout with title and the photos in its grid gridId, loads them and returns the grid.
	 */
	protected GridView initViews(int layout, int title, int gridId) {
		setContentView(layout);
		// The options must exist before load fills the grid, since getView passes them to each
		// displayImage call.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_error)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).considerExifParams(true).build();
		listener = new MyClickListener();
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(title));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.photo_add));
		tools_right_tv.setOnClickListener(listener);

		GridView grid = (GridView) findViewById(gridId);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		load();
		return grid;
	}

	protected void load() {
		// query runs on the calling thread, which is the UI thread both from initViews and from
		// the reload after a new photo.
		photos = query(UserConfig.getUserData().getAddingId());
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
				ImageUtil.chooseImage(PhotoListActivity.this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null source ends handling here with no copy, no insert and no reload.
		final String source = ImageUtil.getImagePathFromResult(getApplicationContext(), requestCode, resultCode, data);
		if (source == null) {
			return;
		}
		// The copy and the insert run off the UI thread; the list reloads back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri copy = ImageUtil.saveBitmap2fileWithUri(getApplicationContext(), source);
				// A failed copy inserts nothing, but the list is still reloaded below.
				if (copy != null) {
					insert(UserConfig.getUserData().getAddingId(), copy.toString());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// load goes back to the UI thread because notifyDataSetChanged must run
						// there.
						load();
					}
				});
			}
		}).start();
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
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
			// The row layout's root is cast to ImageView, so it must be one; a recycled view
			// simply gets the next Uri.
			imageLoader.displayImage(getUri(photos.get(position)), (ImageView) convertView, options);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics agent gets a resume here and a matching pause in onPause.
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
