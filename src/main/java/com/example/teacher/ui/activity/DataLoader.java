/*
 * Declares the callback for a data load: a list of strings on success, a message on failure, and a
 * count.
 */
package com.example.teacher.ui.activity;

import java.util.List;

/**
 * 数据加载回调
 */
public class DataLoader {
	public interface OnCompletedListener {
		void onCompletedSucceed(List<String> list);

		void onCompletedFailed(String message);

		void getCount(int count);
	}
}
