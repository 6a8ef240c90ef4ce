/*
 * Shows the teacher's lesson plans as a paged list, loading 15 rows per request with the saved
 * login token. A pull down, the delayed start-up message or any onResume reloads page 1 and builds
 * a fresh adapter. A pull up asks for the next page and appends it to the same list.
 * getDataFromServer and its callbacks share pageindex and list: the method moves the page forward
 * before sending, and the error branch steps it back. Tapping a row opens the detail screen with
 * that plan's id, and the add button opens JaoAnManagerActivity.
 */
package com.example.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.TeachBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.PlanListAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 教案管理
 */
public class TeachActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView titleTv;
	private RelativeLayout rlLeftBack;
	private RelativeLayout rlRight;
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Page last requested, starting at 1. It is raised before a load-more request is sent and
	 * lowered again if that request reports an error.
	 */
	private int pageindex;// 页码
	private int pagesize = 15;
	/**
	 * Stays null until the first successful response, and while it is null every load is treated
	 * as a refresh of page 1.
	 */
	private ArrayList<TeachBean> list;
	private String token;
	private PlanListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		token = PrefUtils.getString("TOKEN", "", this);	
		initView();
	}

	protected void initView() {
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("教案管理");
		rlLeftBack = (RelativeLayout) findViewById(R.id.rl_left_back);
		rlLeftBack.setOnClickListener(this);
		
		rlRight = (RelativeLayout) findViewById(R.id.rl_right_add);
		rlRight.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		
		// 初始化PulltoRefreshView,设置上拉刷新和下拉加载更多
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 是否显示上下拉刷新的状态
		pullToRefreshListView.setShowIndicator(false);
		// 刷新时允许列表继续滚动
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉时刷新第一页，上拉时加载下一页
						boolean isRefresh = pullToRefreshListView.getScrollY() < 0;

						 getDataFromServer(isRefresh);
						// Only the footer (end) loading layout gets the custom pull text here; the
						// header keeps the library's labels.
						ILoadingLayout endLabels = pullToRefreshListView
								.getLoadingLayoutProxy(false, true);
						endLabels.setPullLabel("上拉加载...");

					}

				});
		pullToRefreshListView.setOnItemClickListener(this);
		// The callback returns true to mark the message handled. 300 ms after setup it shows the
		// refreshing state and loads page 1 (setRefreshing does not call the OnRefreshListener).
		Handler mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		});

		// 延迟触发刷新
			mHandler.sendEmptyMessageDelayed(0, 300);
			
	}
	public void getDataFromServer(final boolean refresh) {
		// Example: after pages 1 and 2 have loaded, a pull up sets pageindex to 3. A pull down, or
		// any call made before list exists, resets it to 1.
		if (refresh || list == null) {
			pageindex = 1;
		} else {
			pageindex += 1;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", pageindex+"");
		param.addBodyParameter("pagesize", pagesize+"");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TEACHLIST), 
				param,  
				new HttpRequestAdapter<GsonObjModel<ArrayList<TeachBean>>>() {
					
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<TeachBean>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							// A refresh replaces both list and adapter, so rows from older pages
							// are dropped. A later page is appended and the existing adapter
							// redrawn.
							if (refresh || list == null) {
								list = result.resultCode;
								adapter = new PlanListAdapter(TeachActivity.this, list,token);
								pullToRefreshListView.setAdapter(adapter);
							}else{
								list.addAll(result.resultCode);
								
								adapter.notifyDataSetChanged();
							}
							
						} 
						// Runs whatever code came back, so the refresh indicator stops once a
						// success callback arrives even if the code is not the success code.
						pullToRefreshListView.onRefreshComplete();
						
					

					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// This branch is treated as the end of the data: the toast says everything
						// is loaded. A failed load-more undoes its page step, e.g. pageindex goes
						// from 3 back to 2, so the next pull up asks for page 3 again.
						Toast.makeText(TeachActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
						pullToRefreshListView.onRefreshComplete();
						if (!refresh) {
							pageindex--;
						}
					}

				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen returns to the foreground, dropping any later pages
		// already appended.
		getDataFromServer(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_left_back: // 返回键
			finish();
			break;
		case R.id.rl_right_add:// 添加
			Intent intent = new Intent(this, JaoAnManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,TeachDetailsActivity.class);
		// The list view's header loading row takes position 0, so the plan at list index 0 arrives
		// here as position 1.
		intent.putExtra("teachId",list.get(position-1).id);
		startActivity(intent);
	}
}
