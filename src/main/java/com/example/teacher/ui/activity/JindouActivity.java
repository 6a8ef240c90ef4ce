/*
 * Shows a count fetched from the server together with a web page, and opens the detail list
 * (`JinDouInfor`) when the details text is tapped. `getData` runs on a background thread. Its
 * success callback hands the `Beans` result to `mHandler`, which writes `beans.bean` into
 * `tvCount`. A progress bar stays visible while the web page loads.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.Beans;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;

public class JindouActivity extends BaseTitctivity {

	private TextView tvJinDon;
	private Beans resultCode;
	private String token;
	private TextView tvCount;
	private ProgressBar pbLoading;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jindou);
		tv_title.setText("红旗查看"); // 设置标题
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		tvJinDon = (TextView) findViewById(R.id.tv_xiangqing);
		tvCount = (TextView) findViewById(R.id.textView1);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		// Taps on the details text are routed to this activity's `onClick` below.
		tvJinDon.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.wv_webview);
		// The progress bar is shown from page start until page finish, and the same client handles
		// every link the page follows.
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
		});// 设置一个WebViewClient,获取链接
		mWebView.loadUrl(NetConfig.WEBXISNG);// 加载超链接的Url

		// The request is sent from a worker thread; the result reaches the UI only through
		// `mHandler`.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();

	}

	// 自定义响应事件
	@Override
	public void onClick(View v) {
		// These are two independent checks rather than a switch: the details text opens the list
		// screen, and the left title-bar layout closes this screen.
		if (v.getId() == R.id.tv_xiangqing) {
			Intent intent = new Intent(this, JinDouInfor.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.left_layout) {
			finish();
		}
	}

	/**
	 * Created as a field initializer while the activity is being constructed, so it is bound to
	 * that thread's looper and updates `tvCount` there.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Beans beans = (Beans) msg.obj;
			tvCount.setText(beans.bean);
		}
	};

	public void getData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		HttpRequestFactory.sendPostRequest(MyUrlUtils
				.getFullURL(NetConfig.JINDOUDUI), param,
				new HttpRequestAdapter<GsonObjModel<Beans>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<Beans> result) {
						// Only a success code posts the result; any other code leaves the count
						// text as it was.
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							resultCode = result.resultCode;
							Message msg = new Message();
							msg.obj = resultCode;
							mHandler.sendMessage(msg);

						}
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// Shows the server's message for the no-token error.
						Toast.makeText(JindouActivity.this, result.message, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

}
