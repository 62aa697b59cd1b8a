/*
 * Lists foods for one category, picked by the starting intent's action: each action sets the title
 * and builds a list of BncData from a matching name table and image array in Constants. initViews
 * must run before initIntent, since the latter writes the title view and attaches the adapter that
 * initViews creates. The adapter reads the shared bncDatas list, and the user can tap each row's
 * detail text to expand or collapse it.
 */
package com.selvebex.fetalmovementcounter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.fetalmovementcounter.BuildConfig;
import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.BncData;
import com.selvebex.fetalmovementcounter.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BncDetailListActivity extends Activity {

	private TextView tools_title_tv;
	private MyClickListener listener;
	private ListView bnc_detaillist_list;
	private ArrayList<BncData>     bncDatas;
	private MyBncDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_detaillist);
		initViews();
		initIntent();
	}
	
	/**
	 * With an empty or missing action nothing is loaded and no adapter is attached, leaving the
	 * list blank. The action strings must match the ones BncMainActivity sets.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if(!TextUtils.isEmpty(action)){
			if(action.equals("com.selvebex.fetalmovementcounter.BNC_ACTION_SHUIGUO")){
				tools_title_tv.setText(getString(R.string.bnc_shuiguo_tv));
				bncDatas = getBncDatas(Constants.BNC_SHUIGUO,Constants.BNC_SHUIGUORES);
			}else if(action.equals("com.selvebex.fetalmovementcounter.BNC_ACTION_YINLIAO")){
				tools_title_tv.setText(getString(R.string.bnc_yinliao_tv));
				bncDatas = getBncDatas(Constants.BNC_YINLIAO,Constants.BNC_YINLIAORES);
			}else if(action.equals("com.selvebex.fetalmovementcounter.BNC_ACTION_SHUCAI")){
				tools_title_tv.setText(getString(R.string.bnc_shucai_tv));
				bncDatas = getBncDatas(Constants.BNC_SHUCAI,Constants.BNC_SHUCAIRES);
			}else if(action.equals("com.selvebex.fetalmovementcounter.BNC_ACTION_QITA")){
				tools_title_tv.setText(getString(R.string.bnc_qita_tv));
				bncDatas = getBncDatas(Constants.BNC_QITA,Constants.BNC_QITARES);
			}
			bnc_detaillist_list.setAdapter(adapter);
		}
	}

	/**
	 * Row i of nameTable gives name [i][0] and detail [i][1], and res[i] gives its image, so res
	 * needs at least as many entries as nameTable has rows. For example, a three-row table yields
	 * three items in table order.
	 */
	private ArrayList<BncData> getBncDatas(String[][] nameTable,int[] res) {
		ArrayList<BncData> bncDatas = new ArrayList<BncData>();
		for(int i =0;i < nameTable.length;i++){
			bncDatas.add(new BncData(res[i], nameTable[i][0], nameTable[i][1]));
		}
		return bncDatas;
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		bnc_detaillist_list = (ListView) findViewById(R.id.bnc_detaillist_list);
		adapter = new MyBncDetailAdapter();
	}
	
	/**
	 * Analytics calls run only in non-debug builds, paired with the ones in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!BuildConfig.DEBUG) {
			MobclickAgent.onResume(this);
			TCAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!BuildConfig.DEBUG) {
			MobclickAgent.onPause(this);
			TCAgent.onPause(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Only the back button is handled; it finishes this screen.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				BncDetailListActivity.this.finish();
				break;
			}
		}
		
	}
	class MyBncDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return bncDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return bncDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the item's hashCode as its id, so ids aren't tied to list positions.
			return bncDatas.get(position).hashCode();
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BncViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.bnc_list_item, null);
				holder = new BncViewHolder();
				holder.bnc_listitem_iv   = (ImageView) convertView.findViewById(R.id.bnc_listitem_iv);
				holder.bnc_listitem_name_iv = (TextView) convertView.findViewById(R.id.bnc_listitem_name_iv);
				holder.bnc_listitem_detail_iv = (TextView) convertView.findViewById(R.id.bnc_listitem_detail_iv);
				convertView.setTag(holder);
			}else{
				holder = (BncViewHolder) convertView.getTag();
			}
			holder.bnc_listitem_iv.setImageResource(bncDatas.get(position).getImageRes());
			holder.bnc_listitem_name_iv.setText(bncDatas.get(position).getName());
			holder.bnc_listitem_detail_iv.setText(bncDatas.get(position).getDetail());
			// Toggle between the full text and a two-line ellipsized preview
			holder.bnc_listitem_detail_iv.setOnClickListener(new View.OnClickListener() {
				// Each bind makes a new listener, so the toggle state starts at true (collapsed)
				// on every bind rather than once per item.
				Boolean flag = true;
				@Override
				public void onClick(View v) {
					if(flag){
						flag = false;
						holder.bnc_listitem_detail_iv.setEllipsize(null);
						// flag is false at this point, so this call lifts the single-line limit
						// and the whole detail shows.
						holder.bnc_listitem_detail_iv.setSingleLine(flag);
					}else{
						flag = true;
						holder.bnc_listitem_detail_iv.setMaxLines(2);
						holder.bnc_listitem_detail_iv.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			});
			 
			return convertView;
		}
		
	}
	/**
	 * Caches a row's three child views in its tag so getView skips findViewById on recycled rows.
	 */
	class BncViewHolder{
		ImageView bnc_listitem_iv;
		TextView  bnc_listitem_name_iv;
		TextView  bnc_listitem_detail_iv;
	}
}
