/*
 * Lists the homework entries for one day. The activity reads the "date" extra and the saved
 * "TOKEN", requests the day's Operation, shows its contents and hands it to mHandler. mHandler
 * then registers the pull-to-refresh listener and starts the first page load. Pulling down reloads
 * page 1, and pulling up appends the next page of 15 rows to list. Tapping a row opens
 * CourseDetailActivity with that entry's id and cid and the day's contents.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.LookWork;
import com.example.teacher.bean.Operation;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.CourseAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class CourseOperationActivity extends BaseTitctivity implements AdapterView.OnItemClickListener{
	/** 内容 */
	private TextView tvContent;
	private String token;
	/** 日期*/
	private String dates;
	/**
	 * Set by requestData before any page can load, so it is present whenever a row is clicked.
	 */
	private Operation operation;
	/** 下拉刷新控件*/
	PullToRefreshListView pullToRefreshListView;
	private CourseAdapter adapter;
	/** 集合 */
	private ArrayList<LookWork> list;
	/**
	 * 加载数据的页数
	 */
	private int page;
	/**
	 * 每页显示条数
	 */
	private int size=15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		iv_left.setVisibility(View.VISIBLE);
		
		dates = getIntent().getStringExtra("date");
		// The title shows characters 5 through 9 of the date extra, so the extra must be at least
		// 10 characters long or substring throws.
		String dateSub = dates.substring(5, 10);
		tv_title.setText(dateSub);
		
		token = PrefUtils.getString("TOKEN", "", this);
		initLayout();
		requestData();
	}
	
	private void initLayout() {
		tvContent = (TextView) findViewById(R.id.tv_content);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up; onRefresh tells them apart by scroll direction.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnItemClickListener(this);
	}
	/**
	 * The refresh listener is registered only once the overview Operation is loaded, so every page
	 * request has its id. The delayed setRefreshing only shows the spinner; the first load is
	 * called right after it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			final Operation oper = (Operation) msg.obj;
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					
					// While the header is pulled down the view sits at a negative scroll Y, so
					// scrollY < 0 marks a refresh and anything else a load-more from the footer.
					int scrollY = pullToRefreshListView.getScrollY();
					boolean isRefresh = scrollY < 0;
					
					getDataFromServer(isRefresh, oper);
					// The (false, true) proxy covers only the bottom loading layout, so only the
					// pull-up label changes.
					pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					
				}
			});
			new Handler(new Handler.Callback() {			
				@Override
				public boolean handleMessage(Message msg) {
					pullToRefreshListView.setRefreshing();
					getDataFromServer(true, oper);
					return true;
				}
			}).sendEmptyMessageDelayed(0, 300);
		}
	};
	/**
	 * 获取数据
	 * @param isRefresh
	 * @param oper
	 */
	private void getDataFromServer(final boolean isRefresh, final Operation oper) {
		
		// page starts at 0. A refresh, or a load-more while nothing has been loaded yet, sets it to 1.
		if (isRefresh || list == null) {
			page=1;
		}else {
			page=page+1;
		}
		
		RequestParams param= new RequestParams();
		param.addBodyParameter("token", token);
		// The page index and size are sent as strings, and the id ties the rows to the day's
		// Operation.
		param.addBodyParameter("pageindex", page+"");
		param.addBodyParameter("pagesize", size+"");
		param.addBodyParameter("id", oper.id);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.HOMEWORK_ITEM_LIST), param, new HttpRequestAdapter<GsonObjModel<ArrayList<LookWork>>>(){

			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<LookWork>> result) {
				
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					
					// A refresh, or a load-more before any page was loaded, creates the list and
					// adapter; a later load-more appends to them.
					if (isRefresh || list == null) {
						list = result.resultCode;
						adapter = new CourseAdapter(CourseOperationActivity.this, list);
						pullToRefreshListView.setAdapter(adapter);
					}else {
						list.addAll(result.resultCode);
						
						// The adapter was built on this same list object, so appending and then
						// notifying shows the new rows.
						adapter.notifyDataSetChanged();
					}
				}
				// Runs for every returned code, so the spinner stops even when the code is not
				// success and the list is left unchanged.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				// This callback is treated as the end of the data and shows a fixed all-loaded
				// message rather than result.message.
				Toast.makeText(CourseOperationActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
				// A failed load-more gives its page back, so the next pull-up asks for it again.
				if (!isRefresh) {
					page--;
				}
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	private void requestData() {
		
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("ymd", dates);
		// Sends the token and the date as ymd. The list only starts loading through mHandler after
		// a success code, so any other code leaves the list empty.
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.CHANSO), param, new HttpRequestAdapter<GsonObjModel<Operation>>() {

			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<Operation> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					operation = result.resultCode;
					tvContent.setText(operation.contents);
					Message msg = new Message();
					msg.obj = operation;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				Toast.makeText(CourseOperationActivity.this, result.message, Toast.LENGTH_SHORT).show();
			}
		}); 
	}
	/**
	 * The back arrow (left_layout) opens CalendarActivity and finishes this screen instead of
	 * simply returning.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// 跳转到日历
			startActivity(new Intent(this, CalendarActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one above the list index, so position - 1 picks the entry.
		LookWork work = list.get(position - 1);
		String contents = operation.contents;
		Intent intent = new Intent(CourseOperationActivity.this, CourseDetailActivity.class);
		String workId = work.id;
		String cid = work.cid;
		intent.putExtra("id", workId);
		intent.putExtra("cid", cid);
		intent.putExtra("contents", contents);
		startActivity(intent);
	}
}
