/*
 * Displays a web page in a WebView and shows a spinner while a page loads. The address comes from
 * getUrl, which reads the "url" extra and which subclasses override to build their own address.
 * onCreate calls it once, after the view is set up. A click on the back icon, the only registered
 * view, closes the screen.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.teacher.R;

/**
 * 网页:显示"url"所指的页面
 */
public class WebAct extends Activity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		findViewById(R.id.iv_fanhui).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_webviews);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		// A wide viewport with built-in zoom lets pages laid out for a wide screen fit and be
		// zoomed.
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner shows at each page start, including redirects, and is hidden when
				// the page finishes.
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbLoading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getUrl());
	}

	/**
	 * A hook called from onCreate. It returns null if the extra is missing.
	 */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
