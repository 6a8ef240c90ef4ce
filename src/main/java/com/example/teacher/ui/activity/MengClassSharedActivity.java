/*
 * Shows a web page for one item and lets the user share that item to WeChat, WeChat Moments or
 * QZone through the Umeng social SDK. onCreate reads the "id" and "contents" extras, loads the
 * page in a WebView whose progress bar follows page start and finish, and then configures
 * mController with the share text, image and one handler per platform. Each platform handler
 * points at a page built from the same id. Clicking the share icon opens the share panel; the back
 * icon closes the screen.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.http.NetConfig;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class MengClassSharedActivity extends Activity implements
		View.OnClickListener {
	private WebView mWebView;

	/**
	 * Service object holding the share content, platform handlers and listener; onCreate fills it
	 * and onClick only opens it, so shares use whatever onCreate configured.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	String appID = "YOUR_WECHAT_APP_ID";
	String appSecret = "YOUR_WECHAT_APP_SECRET";
	String qzoneAppId = "YOUR_QZONE_APP_ID";
	String qzoneAppSecret = "YOUR_QZONE_APP_KEY";
	private String id;
	private String token;
	private String content;
	private ImageView ivShared;
	private ImageView ivBack;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mengbaoshared);
		ivShared = (ImageView) findViewById(R.id.iv_share);
		ivBack = (ImageView) findViewById(R.id.iv_fanhui);
		ivBack.setOnClickListener(this);
		ivShared.setOnClickListener(this);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		content = intent.getStringExtra("contents");
		
		// Falls back to an empty string when no token is saved, so the page URL then ends with
		// "token=" and no value.
		token = PrefUtils.getString("TOKEN", "", this);
		mWebView = (WebView) findViewById(R.id.wv_webview);
		WebSettings bs = mWebView.getSettings();
		bs.setBuiltInZoomControls(true); // 设置显示缩放按钮
		bs.setUseWideViewPort(true);
		bs.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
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
		// Example: id "7" and token "abc" give LOVEHTML + "id=7&token=abc"; a missing id extra is
		// concatenated as the text "null".
		String mUrl = NetConfig.LOVEHTML + "id=" + id + "&" + "token=" + token;
		mWebView.loadUrl(mUrl); // 设置访问的url地址

		mController.setShareContent(content);
		mController.setShareMedia(new UMImage(this,
				"http://www.umeng.com/images/pic/banner_module_social.png"));

		// 微信
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		// The shared target link carries only the id, not the token, unlike the page shown in the
		// WebView.
		wxHandler.setTargetUrl(MyUrlUtils.base_image_url
				+ "index.php/recson/html/lovely?id=" + id);
		wxHandler.addToSocialSDK();
		wxHandler.setTitle("天使之窗教师版");
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setTargetUrl(MyUrlUtils.base_image_url
				+ "index.php/recson/html/lovely?id=" + id);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle("天使之窗教师版");

		// qq空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				qzoneAppId, qzoneAppSecret);
		qZoneSsoHandler.setTargetUrl(MyUrlUtils.base_image_url
				+ "index.php/recson/html/lovely?id=" + id);
		qZoneSsoHandler.addToSocialSDK();

		// 移除不需要的的平台
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT);
		/**
		 * 注册监听器
		 */
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(getApplicationContext(), "分享开始",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status code 200 shows the completion toast; any other code finishes
				// silently.
				if (stCode == 200) {
					Toast.makeText(getApplicationContext(), "分享完成",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.iv_share:
			// Opens the panel with the platforms and content configured in onCreate.
			mController.openShare(MengClassSharedActivity.this, false);
			break;

		default:
			break;
		}
	}

}
