/*
 * Shows a pull-to-refresh list of records, fetched ten per page by POST with the saved token.
 * onCreate reads the token and calls initData, which wires the pull listener and starts the first
 * load 300 ms later. getDataFromServer picks the page from the refresh flag and sends the request.
 * Its callbacks then either replace the list and adapter (reload) or append to them (load-more),
 * and stop the refresh spinner. The request and its callbacks share page and list, so a load-more
 * relies on an earlier reload having set both.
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
import com.example.teacher.bean.RecordList;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.RecordAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class RecordActivity extends BaseTitctivity implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<RecordList> list;
	private RecordAdapter adapter;
	/**
	 * Page number sent as pageindex; it is read and changed both before the request and in the
	 * error callback.
	 */
	private int page;
	/**
	 * Rows per page, sent as pagesize.
	 */
	private int size = 10;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ptr_listview);
		tv_title.setText("兑换记录");
		iv_left.setVisibility(View.VISIBLE);
		// Empty string when no token is saved, and that empty value is what the request then
		// sends.
		token = PrefUtils.getString("TOKEN", "", this);
		initData();
	}
	public void initData(){
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets the list be pulled from the top and from the bottom, and both pulls end in the
		// single listener below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative vertical scroll offset at the moment the pull fires is passed as
				// refresh = true, which reloads page 1; zero or a positive offset asks for the
				// next page.
				getDataFromServer(pullToRefreshListView.getScrollY() < 0);
				// Changes only the bottom loading layout, because the proxy is built with start
				// false and end true.
				pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
			}
		});
		pullToRefreshListView.setOnItemClickListener(this);
		// The first load runs 300 ms after setup: setRefreshing only shows the indicator, then
		// page 1 is asked for.
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
	}

	public void getDataFromServer(final boolean refresh){
		// page is 0 until the first load sets it to 1 (a load-more with nothing loaded yet counts
		// as a reload); each later load-more raises it before the request goes out.
		if(refresh || list == null){
			page = 1;
		}else{
			page++;
		}
		// Example: a reload followed by three pull-ups sends pageindex 1, 2, 3 and then 4, each
		// with pagesize 10.
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page+"");
		param.addBodyParameter("pagesize", size+"");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.DUIHUAN), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<RecordList>>>() {

					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<RecordList>> result) {
						if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)){
							if(refresh || list == null){
								// A reload drops every loaded row and builds a fresh adapter over
								// the new page.
								list = result.resultCode;
								adapter = new RecordAdapter(RecordActivity.this, list);
								pullToRefreshListView.setAdapter(adapter);
							}else{
								// Appends to the list and adapter an earlier load created.
								list.addAll(result.resultCode);
								adapter.notifyDataSetChanged();
							}
						}
						// Sits outside the code check, so the spinner stops even when the server
						// code is not the success code; in that case the list is left as it was.
						pullToRefreshListView.onRefreshComplete();
					}
					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// Shows the all-loaded message for every call of this callback, whether a
						// reload or a load-more failed.
						Toast.makeText(RecordActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
						// A failed load-more gives its page back, so the next pull-up asks for it again.
						if(!refresh){
							page--;
						}
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Item clicks are received here but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
