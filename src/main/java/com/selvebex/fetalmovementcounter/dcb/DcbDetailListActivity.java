/*
 * Shows the items of one checklist category chosen by the Intent action and lets the user mark
 * each item as added or not, or add them all at once. initIntent maps the action to a Constants
 * table, a title and a numeric type, builds one DcbMainData per table row and attaches the
 * adapter. getAlreadyAddInfo then marks the items whose titles are already stored for that type
 * and the current adding id. Taps change the in-memory flags and icons on the UI thread, while
 * provider writes run on new threads and each one stamps the last local modify time. If anything
 * was tapped, onBackPressed returns RESULT_CODE_SYNC to the caller.
 */
package com.selvebex.fetalmovementcounter.dcb;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.DcbData;
import com.selvebex.fetalmovementcounter.data.DcbMainData;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DcbDetailListActivity extends Activity {
	private TextView tools_title_tv;
	private String title = null;
	/**
	 * Stays -1 until the action matches one of the ten known actions, which set it to a value from
	 * 110001 to 110010. That number is passed with every provider query and write.
	 */
	private int type = -1;
	private ListView dcb_detaillist_list;
	private DcbDetailAdapter adapter;
	private ArrayList<DcbMainData> dcbMainDatas;
	private MyClickListener listener;
	/**
	 * Set by any add, remove or add-all tap, even if the user later toggles the item back.
	 */
	private boolean hasChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dcb_detaillist);
		// initViews must run first, because initIntent writes to tools_title_tv and
		// dcb_detaillist_list.
		initViews();
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String[][] res = null;
		// With an empty action, no list, title or adapter is set up and the screen stays empty.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_ZHUYUANQINGDAN")) {
				res = Constants.DCB_ZHUYUANQINGDAN;
				title = getString(R.string.daichanbao_zhuyuanqingdan_tv);
				type = 110001;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_CFWEISHENGYONGPIN")) {
				res = Constants.DCB_CFWEISHENGYONGPIN;
				title = getString(R.string.daichanbao_cfweishengyongpin_tv);
				type = 110002;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_CFHULI")) {
				res = Constants.DCB_CFHULI;
				title = getString(R.string.daichanbao_cfhuli_tv);
				type = 110003;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBRIYONG")) {
				res = Constants.DCB_BBRIYONG;
				title = getString(R.string.daichanbao_bbriyong_tv);
				type = 110004;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBXIHU")) {
				res = Constants.DCB_BBXIHU;
				title = getString(R.string.daichanbao_bbxihu_tv);
				type = 110005;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBWEIYANG")) {
				res = Constants.DCB_BBWEIYANG;
				title = getString(R.string.daichanbao_bbweiyang_tv);
				type = 110006;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBFUSHI")) {
				res = Constants.DCB_BBFUSHI;
				title = getString(R.string.daichanbao_bbfushi_tv);
				type = 110007;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBHUFU")) {
				res = Constants.DCB_BBHUFU;
				title = getString(R.string.daichanbao_bbhufu_tv);
				type = 110008;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBCHUANGSHANGYONGPIN")) {
				res = Constants.DCB_BBCHUANGSHANGYONGPIN;
				title = getString(R.string.daichanbao_bbchuangshangyongpin_tv);
				type = 110009;
			} else if (action.equals("com.selvebex.fetalmovementcounter.DCB_ACTION_BBCHUXING")) {
				res = Constants.DCB_BBCHUXING;
				title = getString(R.string.daichanbao_bbchuxing_tv);
				type = 110010;
			}
			dcbMainDatas = new ArrayList<DcbMainData>();
			// Each table row must have at least four columns, which are passed in order as the
			// first four DcbMainData arguments, with the added flag starting false.
			for (int i = 0; i < res.length; i++) {
				DcbMainData data = new DcbMainData(res[i][0], res[i][1], res[i][2], res[i][3], false);
				dcbMainDatas.add(data);
			}
			if (!TextUtils.isEmpty(title)) {
				tools_title_tv.setText(title);
			}
			// The adapter is attached only after dcbMainDatas is filled, so the first layout pass
			// already sees every item.
			adapter = new DcbDetailAdapter();
			dcb_detaillist_list.setAdapter(adapter);
			// Runs after the adapter exists, because message 0 calls adapter.notifyDataSetChanged.
			getAlreadyAddInfo();
		}
	}

	/**
	 * Queries the provider off the main thread and marks, on the main thread where taps set them
	 * too, items whose title matches a stored title for this type and user. It then posts message 0
	 * so the list refreshes. If nothing is stored, no message is sent.
	 */
	private void getAlreadyAddInfo() {
		new Thread (new Runnable() {
			public void run() {
				// Both the type and the adding id are passed as strings; the query returns the
				// stored titles.
				final ArrayList<String> arrayList = ProviderUtil.getDcbByType(getContentResolver(), String.valueOf(type), String.valueOf(UserConfig.getUserData().getAddingId()));
				if (arrayList != null && arrayList.size() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							for (int i = 0; i < dcbMainDatas.size(); i++) {
								DcbMainData data = dcbMainDatas.get(i);
								for (int j = 0; j < arrayList.size(); j++) {
									// An item counts as added only when its title equals a stored
									// title exactly.
									if (arrayList.get(j).equals(data.getTitle())) {
										data.setIsAlreadyAdd(true);
										break;
									}
								}
							}
							handler.sendEmptyMessage(0);
						}
					});
				}
			}
		}).start();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		TextView tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.daichanbao_quanbutianjia_tv));
		tools_right_tv.setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		dcb_detaillist_list = (ListView) findViewById(R.id.dcb_detaillist_list);
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there. Only what ==
	 * 0 is handled, and it redraws the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * setResult is called before super.onBackPressed so the result reaches the caller. The
	 * title-bar back button also routes here.
	 */
	public void onBackPressed() {
		if (hasChange) {
			setResult(DcbMainActivity.RESULT_CODE_SYNC);
		}
		super.onBackPressed();
	};

	/**
	 * Caches the child views of one row so that recycled rows skip findViewById.
	 */
	private class DcbDetailViewHolder {
		private TextView name_tv;
		private TextView number_tv;
		private TextView detail_tv;
		private RatingBar rating_rb;
		private ImageButton add_ib;
	}
	
	class DcbDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dcbMainDatas != null ? dcbMainDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dcbMainDatas != null ? dcbMainDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from each data object's hashCode.
			return dcbMainDatas != null ? dcbMainDatas.get(position).hashCode() : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			tempPosition = position;
			DcbDetailViewHolder viewHolder;
			// A new row view is inflated only when there is none to recycle; its holder is stored
			// in the view's tag and read back on reuse.
			if (convertView == null) {
				convertView = View.inflate(DcbDetailListActivity.this, R.layout.dcb_detaillist_item, null);
				viewHolder = new DcbDetailViewHolder();
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.dcb_detaillist_item_name_tv);
				viewHolder.detail_tv = (TextView) convertView.findViewById(R.id.dcb_detaillist_item_detail_tv);
				viewHolder.number_tv = (TextView) convertView.findViewById(R.id.dcb_detaillist_item_numbers_tv);
				viewHolder.rating_rb = (RatingBar) convertView.findViewById(R.id.dcb_detaillist_item_ratingbar);
				viewHolder.add_ib = (ImageButton) convertView.findViewById(R.id.dcb_detaillist_item_addone_ib);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DcbDetailViewHolder) convertView.getTag();
			}
			if (dcbMainDatas != null) {
				viewHolder.name_tv.setText(dcbMainDatas.get(position).getTitle());
				viewHolder.detail_tv.setText(dcbMainDatas.get(position).getContent());
				viewHolder.number_tv.setText(dcbMainDatas.get(position).getNumbers());
				// getRatings must hold a numeric string, because Float.valueOf throws
				// NumberFormatException otherwise.
				viewHolder.rating_rb.setRating(Float.valueOf(dcbMainDatas.get(position).getRatings()));
				if (dcbMainDatas.get(position).getIsAlreadyAdd()) {
					viewHolder.add_ib.setImageResource(R.drawable.dcb_aleradyadd_iv);
				} else {
					viewHolder.add_ib.setImageResource(R.drawable.dcb_add_btn);
				}
				// The listener is set again on every bind, so a recycled button always acts on its
				// current position and on the holder captured here.
				final DcbDetailViewHolder finalHolder = viewHolder;
				viewHolder.add_ib.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The flags and icon flip at once on the UI thread, while the provider
						// delete or add runs on a new background thread.
						hasChange = true;
						// The choice between delete and add comes from the in-memory flag, not
						// from the provider.
						if(dcbMainDatas.get(position).getIsAlreadyAdd()) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									ContentResolver contentResolver = getContentResolver();
									DcbData dcbData = new DcbData(UserConfig.getUserData().getAddingId(), type, dcbMainDatas.get(position).getTitle(), dcbMainDatas.get(position).getNumbers(), false);
									ProviderUtil.deleteDcb(contentResolver, dcbData);
									UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
								}
							}).start();
							// The flag and icon change at once, without waiting for the background
							// delete to finish.
							dcbMainDatas.get(position).setIsAlreadyAdd(false);
							finalHolder.add_ib.setImageResource(R.drawable.dcb_add_btn);
						} else {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									ContentResolver contentResolver = getContentResolver();
									DcbData dcbData = new DcbData(UserConfig.getUserData().getAddingId(), type, dcbMainDatas.get(position).getTitle(), dcbMainDatas.get(position).getNumbers(), false);
									ProviderUtil.addDcb(contentResolver, dcbData);
									UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
								}
							}).start();
							dcbMainDatas.get(position).setIsAlreadyAdd(true);
							finalHolder.add_ib.setImageResource(R.drawable.dcb_aleradyadd_iv);
						}
					}
				});
			}
			return convertView;
		}
	}
	
	

	/**
	 * Each analytics session started here ends in onPause.
	 */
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
	}

	private int tempPosition = -1;

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Routes clicks by view id; only the back button and the title-bar "add all" text are
			// handled.
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.tools_right_tv:
				final ContentResolver contentResolver = getContentResolver();
				// Inserts a provider row for every item, whatever its current flag, on one
				// background thread, and stamps the modify time after each insert.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < dcbMainDatas.size(); i++) {
							ProviderUtil.addDcb(contentResolver, new DcbData(UserConfig.getUserData().getAddingId(), type, dcbMainDatas.get(i).getTitle(), dcbMainDatas.get(i).getNumbers(), false));
							UserConfig.getUserData().setLastLocalModifyTimeDcb(System.currentTimeMillis());
						}
					}
				}).start();
				hasChange = true;
				// Every item is marked added and the list is redrawn at once, before the
				// background inserts have finished.
				for (int i = 0; i < dcbMainDatas.size(); i++) {
					dcbMainDatas.get(i).setIsAlreadyAdd(true);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

}
