/*
 * Shows a paged list of detail records from the server in a pull-to-refresh list that reacts to
 * both pull directions. A refresh, whether from pulling down or from the automatic one posted 300
 * ms after setup, requests page 1 and replaces the list and adapter. Pulling up requests the next
 * page and appends it to the same list. The `page` counter and `list` are shared across requests.
 * When a load-more gets the no-token error callback, the page increment is undone and a "fully
 * loaded" toast is shown.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.JinDouDetails;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.JinDouAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class JinDouInfor extends BaseTitctivity implements AdapterView.OnItemClickListener {
	PullToRefreshListView pullToRefreshListView;
	private String token;
	private JinDouAdapter jindou;
	private ArrayList<JinDouDetails> list;
	/**
	 * Sent as `pagesize` on every request, so each page holds up to 15 records.
	 */
	private int size = 15;
	/**
	 * One-based page index: reset to 1 on refresh, incremented on load-more, and decremented again
	 * if a load-more fails through the no-token callback.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdxq);
		tv_title.setText("红旗详情"); // 设置标题
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		initView();
	}

	public void initView() {

		// Mode.BOTH 表示上拉和下拉都起效果
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The sign of the scroll offset picks the mode: a negative offset (pulled
						// from the top) means refresh, while zero or a positive offset (pulled
						// from the bottom) means load the next page.
						getDataFromServer(pullToRefreshListView.getScrollY() < 0 ? true : false);
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					}
				});
		pullToRefreshListView.setOnItemClickListener(this);
		// Posts a message 300 ms later; when it arrives, the list shows its refreshing indicator
		// and loads page 1.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 设置显示自动刷新状态
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		});
		handler.sendEmptyMessageDelayed(0, 300);
	}

	public void getDataFromServer(final boolean refresh) {
		// A load-more with no list yet still starts at page 1. For example, the first call gives
		// page 1, and the next two pull-ups give pages 2 and 3.
		if (refresh || list == null) {
			page = 1;
		} else {
			page++;
		}

		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page + "");
		param.addBodyParameter("pagesize", size + "");
		HttpRequestFactory.sendPostRequest(MyUrlUtils
				.getFullURL(NetConfig.JINDOUXIN), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<JinDouDetails>>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<JinDouDetails>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							// Refresh swaps in a new list and adapter, while load-more appends to
							// the existing list. A non-success code leaves the list unchanged but
							// still ends the refresh animation.
							if (refresh || list == null) {
								list = result.resultCode;
								jindou = new JinDouAdapter(JinDouInfor.this,
										list);
								pullToRefreshListView.setAdapter(jindou);
							} else {
								list.addAll(result.resultCode);
								jindou.notifyDataSetChanged();
							}
						}
						pullToRefreshListView.onRefreshComplete();// 刷新完成
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// Undoes the increment so the next pull-up asks for the same page again; a
						// refresh already uses page 1, so it needs no rollback.
						if (!refresh) {
							page--;
						}
						Toast.makeText(JinDouInfor.this, "数据已加载完", Toast.LENGTH_SHORT).show();
						pullToRefreshListView.onRefreshComplete();// 刷新完成
					}

				});

	}

	/**
	 * Row taps are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
