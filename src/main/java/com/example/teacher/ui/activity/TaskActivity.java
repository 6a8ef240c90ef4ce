/*
 * Lists tasks for the saved school and class in a pull-to-refresh view and opens a detail screen
 * for a tapped task. onCreate reads the token, school and class from preferences, then initView
 * wires the pull listener and schedules the first load 300 ms later. getDataFromServer posts the
 * page as pn and ps, along with school_id and class_id. Its callbacks replace the list and adapter
 * on a reload or append on a load-more, then end the refresh. onItemClick copies six fields of the
 * tapped row into an intent for MotherActivity.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.TaskList;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.TaskAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class TaskActivity extends BaseTitctivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<TaskList> list;
	private TaskAdapter adapter;
	/**
	 * Page sent as pn; it is 0 until the first load and is changed by both the request and the
	 * error callback.
	 */
	private int page;
	/**
	 * Page size sent as ps.
	 */
	private int size = 10;
	private String token;
	/**
	 * School and class filter the task list; both are read once in onCreate, so a later change in
	 * preferences only shows after the activity is created again.
	 */
	private String classId;
	private String schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ptr_listview);
		tv_title.setText("查看任务");
		iv_left.setVisibility(View.VISIBLE);
		token = PrefUtils.getString("TOKEN", "", this);
		schoolId = PrefUtils.getString("SCHOOL", "", this);
		classId = PrefUtils.getString("CLASS", "", this);
		initView();
	}

	public void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Both ends can be pulled, and one listener serves both.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// refresh is true when the vertical scroll offset is negative as the pull
						// fires, which asks for page 1; otherwise the next page is asked for.
						getDataFromServer(pullToRefreshListView.getScrollY() < 0);
						// Only the bottom loading layout gets this label, since the proxy is built
						// with start false and end true.
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					}
				});
		pullToRefreshListView.setOnItemClickListener(this);
		// Enters the refreshing state 300 ms after setup, then asks for page 1 (setRefreshing does
		// not call the listener above).
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);

	}

	public void getDataFromServer(final boolean refresh) {
		// A load-more with nothing loaded yet asks for page 1 as a reload does.
		if (refresh || list == null) {
			page = 1;
		} else {
			page++;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		// Example: after a reload and one pull-up, pn is 2 and ps is 10.
		param.addBodyParameter("pn", page + "");
		param.addBodyParameter("ps", size + "");
		// Empty strings are sent when no school or class is saved.
		param.addBodyParameter("school_id", schoolId);
		param.addBodyParameter("class_id", classId);
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.RENWU), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<TaskList>>>() {

					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<TaskList>> result) {
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							if (refresh || list == null) {
								// Replacing the list also replaces the adapter, so rows from
								// earlier pages are dropped.
								list = result.resultCode;
								adapter = new TaskAdapter(TaskActivity.this, list);
								pullToRefreshListView.setAdapter(adapter);
							} else {
								// Appends to the list and adapter an earlier load created.
								list.addAll(result.resultCode);
								adapter.notifyDataSetChanged();
							}
						}
						// Runs after both outcomes of the code check, so the pull state ends
						// either way.
						pullToRefreshListView.onRefreshComplete();
					}
					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						// The same message appears whether a reload or a load-more failed.
						Toast.makeText(TaskActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
						// A failed load-more gives its page back, so the next pull-up asks for it again.
						if (!refresh) {
							page--;
						}
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this,MotherActivity.class);
		// position is one ahead of the list index, so tapping position 3 reads list item 2.
		String name = list.get(position - 1).nickname;
		String taskId=list.get(position - 1).id;
		// These locals shadow the schoolId and classId fields, so the intent carries the row's own
		// school and class rather than the saved ones.
		String schoolId=list.get(position - 1).school_id;
		String classId =list.get(position - 1).class_id;
		String img = list.get(position - 1).img;
		String status=list.get(position - 1).status;
		// MotherActivity receives the row's values under the keys img, schoolId, classId, id,
		// nickname and status.
		intent.putExtra("img", img);
		intent.putExtra("schoolId", schoolId);
		intent.putExtra("classId", classId);
		intent.putExtra("id", taskId);
		intent.putExtra("nickname", name);
		intent.putExtra("status",status);
		startActivity(intent);
	}
}
