/*
 * Lists baby photos in a grid on the shared photo-list base, supplying its query, getUri and
 * insert for this table. Each row is a two-element string array, with the record id at index 0 and
 * the file Uri at index 1. A tap sends both to the detail screen and waits for a result.
 */
package com.selvebex.fetalmovementcounter.bbmz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.util.PhotoListActivity;

import java.util.ArrayList;

/**
 * The user's baby photos, {_id, file Uri} each, newest first. A tap opens one in
 * BbmzDetailActivity, which returns 17221 after a delete.
 */
public class BbmzListActivity extends PhotoListActivity<String[]> {
	/**
	 * Request code for the detail screen; onActivityResult checks only the result code.
	 */
	private static final int REQUEST_DETAIL = 17220;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView bbmz_list_gv = initViews(R.layout.bbmz_list, R.string.bbmz_my_tv, R.id.bbmz_list_gv);
		bbmz_list_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BbmzListActivity.this, BbmzDetailActivity.class);
				// Both extras are strings taken from the tapped row: first its id, then its Uri.
				intent.putExtra("id", photos.get(position)[0]);
				intent.putExtra("url", photos.get(position)[1]);
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
	}

	@Override
	protected ArrayList<String[]> query(long uuid) {
		return ProviderUtil.getBbmzDatas(getContentResolver(), uuid);
	}

	@Override
	protected String getUri(String[] row) {
		// The Uri sits at index 1, and index 0 holds the id.
		return row[1];
	}

	@Override
	protected void insert(long uuid, String uri) {
		ProviderUtil.addBbmz(getContentResolver(), uuid, uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of 17221 calls the inherited load(), whatever the request code; other results
		// leave the grid as it is.
		if (resultCode == 17221) {
			load();
		}
	}
}
