/*
 * Scroll listener that calls a callback, supplied by the caller, when scrolling comes to rest with
 * the list's last item visible. onScroll does nothing.
 */
package com.example.teacher.photo.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 滚动停在最后一项时自动加载更多
 */
public class AutoLoadListener implements OnScrollListener {

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checking only at IDLE fires the callback once per stop, not on every scroll frame. With
		// 20 items it fires when position 19 is visible.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
