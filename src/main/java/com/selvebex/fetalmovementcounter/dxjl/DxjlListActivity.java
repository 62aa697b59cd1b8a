/*
 * Lists belly photos in a grid on the shared photo-list base. Each row is just the photo Uri
 * string, so getUri returns the row itself. The combine button hands the whole photo list to the
 * output screen at once.
 */
package com.selvebex.fetalmovementcounter.dxjl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.provider.ProviderUtil;
import com.selvebex.fetalmovementcounter.util.PhotoListActivity;

import java.util.ArrayList;

/**
 * The user's belly photos, the file Uri of each, newest first. "Combine" hands them all to
 * DxjlOutputActivity, which draws them oldest first.
 */
public class DxjlListActivity extends PhotoListActivity<String> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.dxjl_list, R.string.assistants_duxingjilu_tv, R.id.dxjl_list_gv);
		findViewById(R.id.dxjl_combine_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DxjlListActivity.this, DxjlOutputActivity.class);
				// The list is passed in its current order, as one string-list extra under "uri".
				intent.putStringArrayListExtra("uri", photos);
				startActivity(intent);
			}
		});
	}

	@Override
	protected ArrayList<String> query(long uuid) {
		// The rows are plain strings, matching the base's String type parameter.
		return ProviderUtil.getDxjlUris(getContentResolver(), uuid);
	}

	@Override
	protected String getUri(String row) {
		return row;
	}

	@Override
	protected void insert(long uuid, String uri) {
		ProviderUtil.addDxjl(getContentResolver(), uuid, uri);
	}
}
