/*
 * Supplies the page address to the base web view screen from the "load_url" intent extra, which is
 * null when the extra is absent.
 */
package com.selvebex.fetalmovementcounter.activity;

import com.selvebex.fetalmovementcounter.ymkk.YmkkWebViewActivity;

/**
 * 弹出的通知页面，地址在 extra "load_url"
 */
public class PopUpWebViewActivity extends YmkkWebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("load_url");
	}
}
