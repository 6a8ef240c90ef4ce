/*
 * Shows a server web page for one reminder, built from the id passed in the intent and the saved
 * token. initData sets up the back icon and the WebView settings. It then installs a client that
 * shows the progress bar while a page loads, and loads the URL. The back icon closes the screen.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.teacher.R;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.PrefUtils;

public class RequestionDetails extends Activity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar pbLoading;
    private ImageView ivBack;
    private String id;
    private String token;
    @Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		// Put in the intent by the reminder list from the tapped row's id.
		id = getIntent().getStringExtra("id");
		token = PrefUtils.getString("TOKEN", "", this);
		initData();
	}
    
    public void initData(){
    	ivBack = (ImageView) findViewById(R.id.iv_fanhui);
		ivBack.setOnClickListener(this);
  	  
  	  webView=(WebView) findViewById(R.id.wv_webviews);
  	  pbLoading = (ProgressBar)findViewById(R.id.pb_loading);//数据加载进度条
  	  
  	  WebSettings settings = webView.getSettings();
  	  settings.setBuiltInZoomControls(true);
  	  settings.setUseWideViewPort(true);	//设置此属性，可以使webview支持双击变大变小
  	  
  	  settings.setJavaScriptEnabled(true);	//设置支持JavaScript脚本
  	  
  	  webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
				pbLoading.setVisibility(View.VISIBLE);	//显示数据加载条
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbLoading.setVisibility(View.GONE);	//隐藏进度条
			}
		});
  	  
  	  // Example: id 12 and token abc give NetConfig.REQ followed by id=12&token=abc, joined with
  	  // no further change.
  	  String mUrl = NetConfig.REQ+"id="+id+"&"+"token="+token;
  	  webView.loadUrl(mUrl);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back icon is handled; it ends this activity and returns to the screen that
		// started it.
		case R.id.iv_fanhui:
			finish();
			break;

		default:
			break;
		}
		
	}
}
