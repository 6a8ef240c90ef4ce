/*
 * Lists entries from NetConfig.HUODONG filtered by status "2", 15 per page, and opens
 * ApplicationInActivity with the id of a tapped entry. onCreateView configures the pull-to-refresh
 * list and schedules the first load. A pull down calls getDataFromServer(true) to restart at page
 * 1, and a pull up calls it with false to fetch the next page; page and list keep the paging state
 * between replies. FragmentFactory creates this fragment for index 2.
 */
package com.example.teacher.ui.mangerfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.Manager;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.activity.ApplicationInActivity;
import com.example.teacher.ui.adapter.FinishManager;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class NotPassFragment extends Fragment implements OnItemClickListener {
	private String token;
	private FinishManager adapter;
	/**
	 * Entries per page, sent as "pagesize".
	 */
	private int size = 15;
	/**
	 * Last page index asked for; 0 until the first request.
	 */
	private int page;
	/**
	 * Null until a reply succeeds; while null, any request fetches page 1.
	 */
	private ArrayList<Manager> list;

	PullToRefreshListView pullToRefreshListView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ptr_listview, null);
		token = PrefUtils.getString("TOKEN", "", getActivity());

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);// 正在刷新允许滚动
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Negative scroll Y means the header was pulled into view (reload);
						// positive means the footer was pulled (next page).
						getDataFromServer(pullToRefreshListView.getScrollY() < 0);
						// Applies only to the bottom loading layout.
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					}
				});
		pullToRefreshListView.setOnItemClickListener(this);

		// After 300 ms the header shows refreshing and page 1 is loaded: setRefreshing alone does
		// not call the refresh listener.
		new Handler(new Handler.Callback() {//延迟一定的时间让它自己滑动
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();
				getDataFromServer(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
		return view;
	}

	public void getDataFromServer(final boolean refresh) {
		// Example: first load 1, pull-up 2, pull-up 3, pull-down 1 again.
		if (refresh || list == null) {
			page = 1;
		} else {
			page++;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("token",token);
		param.addBodyParameter("pageindex",page+"");
		param.addBodyParameter("pagesize",size+"");
		// Same endpoint as the other manager lists; only this status value differs.
		param.addBodyParameter("status", "2");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.HUODONG), 
				param, new HttpRequestAdapter<GsonObjModel<ArrayList<Manager>>>() {
			
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<Manager>> result) {
				// No activity means the fragment is gone, so the reply is ignored.
				if(getActivity() == null) return;
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					// Replace on reload or first load; otherwise add the page to the end and let
					// the adapter redraw.
					if (refresh || list == null) {
						list = result.resultCode;
						adapter = new FinishManager(getActivity(), list);
						pullToRefreshListView.setAdapter(adapter);
					} else {
						list.addAll(result.resultCode);
						adapter.notifyDataSetChanged(); // 刷新
					}
				}
				// Clears the indicator whether or not the code matched.
				pullToRefreshListView.onRefreshComplete();// 刷新完成
			}
			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				if(getActivity() == null) return;
				Toast.makeText(getActivity(), "数据已加载完", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
				// Takes back the page increment after a failed next-page request so the next
				// pull-up retries it.
				if (!refresh) {
					page--;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ApplicationInActivity.class);
		// position-1 skips the pull-to-refresh header row.
		intent.putExtra("id", list.get(position-1).id);
		startActivity(intent);
	}

}
