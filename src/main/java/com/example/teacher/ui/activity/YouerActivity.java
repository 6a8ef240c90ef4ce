/*
 * Lists the children of the saved class and school in a pull-to-refresh list, one page at a time,
 * and opens XiangQingActivity for the tapped child. initData reads the token and the ids from
 * preferences, lets the list be pulled from both ends and schedules the first load.
 * getDataFromServer picks the page number. A reload asks for page 1 and replaces the list and
 * adapter, while a pull-up asks for the next page and appends it.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitleActivity;
import com.example.teacher.bean.YouEr;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.ChildAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

//我的幼儿
public class YouerActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener{

	PullToRefreshListView pullToRefreshListView;
	/**
	 * Sent as pagesize, so each request asks for up to 10 children.
	 */
	private int size = 10;
	/**
	 * Last page asked for; getDataFromServer resets or advances it before each request.
	 */
	private int page;
	private ArrayList<YouEr> list;
	private String token,schoolId,classId;
	private ChildAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ptr_listview);
		tv_title.setText("幼儿档案");
		iv_left.setVisibility(View.VISIBLE);
		initData();
	}

	public void initData() {

		// 读取token
		token = PrefUtils.getString("TOKEN", "", this);
		//读出存储的学校和班级id
		schoolId = PrefUtils.getString("SCHOOL", "", this);
		classId = PrefUtils.getString("CLASS", "", this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH lets a pull down from the top and a pull up from the bottom each call onRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		// 设置刷新时可以滚动list
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll offset is taken as a pull from the top, which reloads page 1;
				// any other pull loads the next page.
				getDataFromServer(pullToRefreshListView.getScrollY() < 0);

				// Sets the label of the bottom loading view only (start false, end true).
				pullToRefreshListView.getLoadingLayoutProxy(false, true)
						.setPullLabel("上拉加载...");
			}
		});
		pullToRefreshListView.setOnItemClickListener(this);
		// The first load puts the list into the refreshing state after 300 ms; setRefreshing does
		// not call the listener, so the first page is asked for right after it.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		});
		// The first load waits 300 ms after the layout is set.
		handler.sendEmptyMessageDelayed(0, 300);

	}

	/**
	 * 获取数据
	 */
	public void getDataFromServer(final boolean refresh) {

		// page starts at 0, so the first refresh (or a pull-up with nothing loaded yet) asks for
		// page 1; two pull-ups then ask for pageindex 3 with pagesize 10.
		if (refresh || list == null) {
			page = 1;
		} else {
			page++;
		}

		RequestParams param = new RequestParams();

		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page + "");
		param.addBodyParameter("pagesize", size + "");
		param.addBodyParameter("class_id", classId);
		param.addBodyParameter("school_id", schoolId);



		HttpRequestFactory.sendPostRequest(
				MyUrlUtils.getFullURL(NetConfig.MYSTUDENT), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<YouEr>>>() {
					@Override
					public void onHttpCodeIsSuccess(
							GsonObjModel<ArrayList<YouEr>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							// Uses the same test as the page choice, so page 1 always rebuilds the
							// list and adapter.
							if (refresh || list == null) {
								list = result.resultCode;
								adapter = new ChildAdapter(
										YouerActivity.this, list);
								pullToRefreshListView.setAdapter(adapter);

							} else {
								// Appends to the list and adapter an earlier load created.
								list.addAll(result.resultCode);
								adapter.notifyDataSetChanged();
							}

						}

						// Called on every success callback, even with a non-success code, so the
						// loading indicator stops.
						pullToRefreshListView.onRefreshComplete();

					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						Toast.makeText(YouerActivity.this, "数据已加载完",
								Toast.LENGTH_SHORT).show();
						// A failed pull-up gives its page back, so the next one asks for it again.
						if (!refresh) {
							// For example, a pull-up that asked for page 3 and failed sets page
							// back to 2.
							page--;
						}
						pullToRefreshListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,XiangQingActivity.class);
		// Tapping the first child gives position 1, which maps to list index 0.
		String  stuId = list.get(position-1).id; // 减去列表头部占用的位置
		intent.putExtra("stuId", stuId);
		startActivity(intent);
	}
}
