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
import com.example.teacher.bean.Push;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.adapter.pushAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 *	@其他说明:推送消息（数据从后台获取）
 */

public class PushActivity extends BaseTitctivity implements AdapterView.OnItemClickListener {
	PullToRefreshListView pullToRefreshListView;
	private int size=10;//每页条数
	private int page; 
	private ArrayList<Push> list;
	private  String token;
	private pushAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ptr_listview);// 主布局
		tv_title.setText("接收消息");/* 给标题名称赋值 */
		iv_left.setVisibility(View.VISIBLE);		
		
		initData();
	}
	
	public void initData() {
		token = PrefUtils.getString("TOKEN", "", this);	
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		// 设置刷新模式为两边都可以刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置是否显示指示器，false不显示
		pullToRefreshListView.setShowIndicator(false);
		// 设置能否在刷新的过程中进行滑动，false不可滑动
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scrollY means a pull down from the top, which reloads page 1. Any
				// other pull loads the next page.
				getDataFromServer(pullToRefreshListView.getScrollY() < 0);
				// 设置上拉提示文字
				pullToRefreshListView.getLoadingLayoutProxy(false, true)
						.setPullLabel("上拉加载...");		
			}
		});
		pullToRefreshListView.setOnItemClickListener(this);
		// The first load starts 300 ms after setup. setRefreshing does not call the refresh
		// listener, so getDataFromServer(true) is called here.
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
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageindex", page + "");
		params.addBodyParameter("pagesize", size + "");
		params.addBodyParameter("status", "3");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TICIN), params, 
				new HttpRequestAdapter<GsonObjModel<ArrayList<Push>>>() {
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<Push>> result) {
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					// A refresh (or paging with nothing loaded yet) swaps in a new list and adapter.
					// Paging appends to the list the adapter shares, then notifies it.
					if (refresh || list == null) {//刷新
						list = result.resultCode;
						adapter = new pushAdapter(PushActivity.this, list);
						pullToRefreshListView.setAdapter(adapter);
					}else {
						list.addAll(result.resultCode);
						adapter.notifyDataSetChanged();
					}
					
				} 
				// Runs for any success reply, whatever its code, so the loading indicator always
				// ends.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				Toast.makeText(PushActivity.this, "数据已加载完", Toast.LENGTH_SHORT).show();
				// A failed load-more gives its page back, so the next pull-up asks for it again.
				if (!refresh) {
					page--;
				}
				pullToRefreshListView.onRefreshComplete();
			}	
		});
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,PushWebActivity.class);
		// The pull-to-refresh list puts a header row at position 0, so data item i arrives here as
		// position i + 1.
		String pushId =list.get(position-1).id;//传递信息id
		intent.putExtra("id", pushId);
		startActivity(intent);
	}
	
}
