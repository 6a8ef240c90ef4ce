package com.example.teacher.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.teacher.R;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.PrefUtils;

/**
 * 消息详情:网页显示
 */
public class PushWebActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		String id = getIntent().getStringExtra("id");
		String token = PrefUtils.getString("TOKEN", "", this);
		findViewById(R.id.iv_fanhui).setOnClickListener(this);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		webView = (WebView) findViewById(R.id.wv_webviews);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbLoading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(NetConfig.TIHSKS + "id=" + id + "&token=" + token);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
