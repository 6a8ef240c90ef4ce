/*
 * Shows a paged list of AskForLeave records fetched from the TESTCALL endpoint in a
 * pull-to-refresh list, and opens AskForLeaveActivity for a tapped row. onCreateView sets up the
 * list and schedules the first load. getDataFromServer is the one path that changes page and list;
 * both the delayed handler and the pull listener call it. Its callback either replaces list under
 * a new adapter or appends to it. onItemClick reads the same list, so rows map to its entries.
 */
package com.example.teacher.ui.fragment;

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
import com.example.teacher.bean.AskForLeave;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.activity.AskForLeaveActivity;
import com.example.teacher.ui.adapter.AskForLeaveAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class TestCallFragment extends Fragment implements OnItemClickListener{
	/**
	 * 1-based index of the last page requested: reset to 1 on refresh, raised by one per
	 * load-more, and lowered again when that load-more fails.
	 */
	private int page;
	/**
	 * Rows asked for per request, sent as pagesize.
	 */
	private int size = 15;
	private String token;
	private AskForLeaveAdapter adapter;
	/**
	 * Null until the first successful reply, and while null every load starts at page 1, even a
	 * pull-up.
	 */
	private ArrayList<AskForLeave> list;
	private View view;

	PullToRefreshListView pullToRefreshListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ptr_listview, null);
		// Session token from preferences, or an empty string if none was stored; read once per
		// view creation and sent with every page request.
		token= PrefUtils.getString("TOKEN", "", getActivity());
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		
		// Mode.BOTH enables both the pull-down header and the pull-up footer, and both land in the
		// single listener below.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll offset means the header side was pulled, so page 1 is
				// reloaded; otherwise the footer was pulled and the next page is requested.
				getDataFromServer(pullToRefreshListView.getScrollY() < 0);
				// Only the footer's label is changed (start false, end true).
				pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
			}
		});
		pullToRefreshListView.setOnItemClickListener(this);
		
		Handler handler = new Handler(new Handler.Callback() {				
			@Override
			public boolean handleMessage(Message msg) {
				pullToRefreshListView.setRefreshing();						
				getDataFromServer(true);
				return true;
			}
		});
		// The first load runs after 300 ms, right after setRefreshing (which does not fire
		// onRefresh), so it starts at page 1.
		handler.sendEmptyMessageDelayed(0, 300);
		return view;
	}

	public void getDataFromServer(final boolean refresh){
		// Example: after page 1 has loaded, a pull-up gives page 2; a pull-down or a still-null
		// list resets to 1.
		if (refresh || list == null) {
			page=1;
		}else{
			page++;	
		}
		RequestParams param=new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page+"");
		param.addBodyParameter("pagesize", size+"");

		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TESTCALL), param, new HttpRequestAdapter<GsonObjModel<ArrayList<AskForLeave>>>() {

			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<AskForLeave>> result) {
				// Drops the reply once the fragment is detached, so no context or view is touched
				// afterwards.
				if(getActivity() == null) return;
				if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
					// A refresh swaps in the reply's list, so a new adapter is built around it
					// rather than notifying the old one.
					if (refresh || list == null) {
						list = result.resultCode;
						adapter = new AskForLeaveAdapter(getActivity(), list);
						pullToRefreshListView.setAdapter(adapter);
					}else{
						// Appends into the list the adapter already holds, so a notify is enough.
						list.addAll(result.resultCode);
						adapter.notifyDataSetChanged();
					}
				}
				// Runs even when the reply code is not success, so the indicator stops whenever a
				// reply arrives.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onHttpCodeNoTokenError(BaseModel result) {
				if(getActivity() == null) return;
				Toast.makeText(getActivity(), "数据已加载完", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
				// Undoes the increment of a failed load-more: if page 3 fails, page drops back to
				// 2 and the next pull-up asks for 3 again.
				if (!refresh) {
					page--;
				}
			}
		});
				
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),AskForLeaveActivity.class);
		// Subtracts one because the list's first position is the pull-to-refresh header row.
		intent.putExtra("id", list.get(position-1).id);
		startActivity(intent);
	}
}
