/*
 * Loads the webUrl extra in a WebView with JavaScript enabled and keeps link navigation inside the
 * view; back(View) just finishes.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlenia.hiyougo.R;

/**
 * 显示广告指向的网页（webUrl）
 */
public class ProductDetailsWebView extends BaseActivity {

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_details_webview);
		WebView webView = (WebView) findViewById(R.id.product_details_wv);
		// JavaScript is off by default in a WebView, so pages that need scripts depend on this
		// line.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	public void back(View view) {
		finish();
	}
}
