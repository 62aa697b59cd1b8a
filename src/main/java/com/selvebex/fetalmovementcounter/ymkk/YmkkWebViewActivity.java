/*
 * Opens the address in the "url" extra in a WebView with JavaScript turned on. Navigation stays
 * inside the view, each page's title goes to the title bar, and back steps through the view's
 * history before closing the screen.
 */
package com.selvebex.fetalmovementcounter.ymkk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页：标题栏和 WebView，地址在 extra "url"
 */
public class YmkkWebViewActivity extends Activity {

	private TitleView title_view;
	private WebView ymkk_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_webview_activity);
		title_view = (TitleView) findViewById(R.id.title_view);
		title_view.updateLeftButton(R.drawable.ymkk_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ymkk_webview = (WebView) findViewById(R.id.ymkk_webview);
		ymkk_webview.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links load in this WebView rather than being handed to
		// another app.
		ymkk_webview.setWebViewClient(new WebViewClient());
		ymkk_webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title bar follows each page's reported title, including pages reached
				// through links.
				title_view.setTitle(title);
			}
		});
		ymkk_webview.loadUrl(getUrl());
	}

	/**
	 * Protected, so a subclass can supply the address another way.
	 */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history and closes the screen only when there is nothing
		// left.
		if (ymkk_webview.canGoBack()) {
			ymkk_webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
