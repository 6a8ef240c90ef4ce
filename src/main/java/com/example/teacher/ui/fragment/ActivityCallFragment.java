/*
 * Shows a pull-to-refresh list of Rmind items fetched from NetConfig.TICIN in pages of 15 with
 * status "1", and opens ActivityCallActivity for a tapped item. Pulling down reloads page 1 and
 * replaces list and adapter, while pulling up asks for the next page and appends it to list. page,
 * list and adapter are shared by the request callbacks and the click handler, and the first load
 * starts 300 ms after onCreateView.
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
import android.widget.ListView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.bean.Rmind;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.ui.activity.ActivityCallActivity;
import com.example.teacher.ui.adapter.RmindAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class ActivityCallFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	PullToRefreshListView pullToRefreshListView;
	private String token;
	private RmindAdapter adapter;
	private View view;
	/**
	 * Index of the last page requested, starting at 1. A failed load-more decrements it, so after
	 * page 2 a failed pull-up leaves it at 2 and the next pull-up asks for 3 again.
	 */
	private int page;
	/**
	 * Null until the first successful load; while it is null, every request asks for page 1
	 * whatever the pull direction.
	 */
	private ArrayList<Rmind> list ;
	private int size=15;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ptr_listview, null);
		token = PrefUtils.getString("TOKEN", "", getActivity());
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A negative scrollY means the list was pulled down from the top, which is
						// read as a refresh; a pull up from the bottom loads the next page.
						getDataFromServer(pullToRefreshListView.getScrollY() < 0);
						pullToRefreshListView.getLoadingLayoutProxy(false, true)
								.setPullLabel("上拉加载...");
					}
				});
		pullToRefreshListView.setOnItemClickListener(this);
		// Starts the refresh animation 300 ms after the view is built, then makes the first load
		// (setRefreshing does not fire the listener above).
		new Handler(new Handler.Callback() {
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
		if (refresh || list == null) {
			page=1;
		}
		else {
			page++;
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("token", token);
		param.addBodyParameter("pageindex", page+"");
		param.addBodyParameter("pagesize", size+"");
		param.addBodyParameter("status", "1");
		HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.TICIN), param,
				new HttpRequestAdapter<GsonObjModel<ArrayList<Rmind>>>() {
					@Override
					public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<Rmind>> result) {
						// A response that arrives after the fragment is detached is dropped
						// without touching the views.
						if(getActivity() == null) return;
						if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
							// A refresh replaces list with the server's page and builds a new
							// adapter on it. A later page is appended to the same list, which the
							// adapter shows after notifyDataSetChanged. With any other code the
							// list is kept as is.
							if (refresh || list == null) {
								list  = result.resultCode;
								adapter = new RmindAdapter(getActivity(), list);
								pullToRefreshListView.setAdapter(adapter);
							} else {
								list.addAll(result.resultCode);
								adapter.notifyDataSetChanged();
							}
						}
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onHttpCodeNoTokenError(BaseModel result) {
						if(getActivity() == null) return;
						Toast.makeText(getActivity(), "数据已加载完", Toast.LENGTH_SHORT).show();
						pullToRefreshListView.onRefreshComplete();
						// Only a load-more undoes its page increment; a failed refresh leaves page
						// at 1.
						if (!refresh) {
							page--;
						}
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),ActivityCallActivity.class);
		// Positions include the list's header row, so position 1 maps to list index 0.
		String rmindId = list.get(position-1).id;
		intent.putExtra("id", rmindId);
		startActivity(intent);
	}
}
