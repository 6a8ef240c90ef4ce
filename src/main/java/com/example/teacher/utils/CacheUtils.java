/*
 * Caches response strings through PrefUtils keyed by their URL, and throttles clicks by comparing
 * the clock with the last accepted click.
 */
package com.example.teacher.utils;

import android.content.Context;

public class CacheUtils {
	public static void setCache(String url, String json, Context context) {
		PrefUtils.putString(url, json, context);
	}

	public static String getCache(String url, Context context) {
		return PrefUtils.getString(url, null, context);
	}
	
	// Shared by both click-throttling checks below
	private static long lastClickTime; 
	
	/**
	 * Only accepted clicks move the timestamp, so taps at 0, 500 and 1200 ms give false, true,
	 * false.
	 */
	public synchronized static boolean isFastClick() {         
		long time = System.currentTimeMillis();     
		if ( time - lastClickTime < 1000) {         
		return true;     
		}
		lastClickTime = time;
		return false; 
		}
	public synchronized static boolean isFastClick5s() { 
		long time = System.currentTimeMillis();
		// The window is 8000 ms despite the name, and a click accepted by isFastClick also starts
		// this window.
		if ( time - lastClickTime < 8000) {
			return true; 
			}
			lastClickTime = time;     
		return false; 
	}

}
