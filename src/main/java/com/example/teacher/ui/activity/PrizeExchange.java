/*
 * Lists prizes for exchange in a pull-to-refresh list that loads from the server ten at a time.
 * initData turns on pulling in both directions and starts a first refresh after 300 ms. Each pull
 * calls getDataFromServer, which sets the page and posts the token, page index and size. On
 * success it either replaces or extends the shared list and adapter. The right title text opens
 * the exchange records screen.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.PrizeList;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.PrizeAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 礼品兑换
 */
public class PrizeExchange extends BaseTitctivity implements
		OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * One-based index of the last requested page; a refresh resets it to 1.
	 */
	private int page;
	private int size = 10;
	private ArrayList<PrizeList> list;
	private PrizeAdapter adapter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ptr_listview);
		tv_title.setText("礼品兑换");
		iv_left.setVisibility(View.VISIBLE);
		tv_right.setText("记录");
		tv_right.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", PrizeExchange.this);
		initData();
	}

	public void initData() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		// 刷新监听
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A negative scroll Y is treated as pulling the header down, which
						// refreshes; any other value loads the next page.
						getDataFromServer(pullToRefreshListView.getScrollY() < 0 ? true
								: false);
						// Sets the footer's pull label used for load-more.
						pullToRefreshListView.getLoadingLayoutProxy(false,
								true).setPullLabel("上拉加载...");
					}
				});
		pullToRefreshListView.setOnItemClickListener(this);
		// 自动刷新
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}

		}).sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * @必须传递 token, 分页参数（pageindex, pagesize）
	 */
	public void getDataFromServer(final boolean refresh) {
		// For example, on the first call list is null, so page is 1; once that page has loaded, a
		// pull-up makes it 2.
		if (refresh || list == null) {
			page = 1;
		} else {
			// The page advances before the request, and a failed load-more steps it back.
			page++;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page + "");
		param.addBodyParameter("pagesize", size + "");
		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.PRIZE),
				param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<PrizeList>>>() {

					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<PrizeList>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							if (refresh || list == null) {// 刷新
								// A refresh, or a load-more with nothing loaded yet, replaces the
								// list and adapter. Load-more appends to them.
								list = result.resultCode;
								adapter = new PrizeAdapter(
										PrizeExchange.this, list, token);
								pullToRefreshListView.setAdapter(adapter);
							} else {// 加载更多
								// Appends the new page to the same list the adapter already holds,
								// then redraws.
								list.addAll(result.resultCode);
								adapter.notifyDataSetChanged();
							}
						}
						// Runs on every success callback, even when the code is not the success
						// code, so the refreshing indicator stops.
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// A refresh stays at page 1. The toast reports that all data is loaded, so
						// this callback acts as the end-of-list signal.
						if (!refresh) {
							page--;
						}
						Toast.makeText(PrizeExchange.this, "数据已加载完", Toast.LENGTH_SHORT).show();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Replaces the base click handling without calling super. The left layout closes the screen
	 * and the right title opens the records list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;

		case R.id.tv_right:// 记录
			startActivity(new Intent(PrizeExchange.this, RecordActivity.class));
			break;

		}
	}
}
