/*
 * Hands out two lazily created, shared xUtils HttpUtils clients with 8-second timeouts. One has
 * cache expiry and cache size set to zero so responses are not reused, and the other keeps the
 * library's caching defaults.
 */
package com.example.teacher.utils;

import com.lidroid.xutils.HttpUtils;

public class HttpHelper {
	private static HttpUtils nocacheHttpUtils;
	private static HttpUtils cacheHttpUtils;

	private HttpHelper() {
	}

	public static HttpUtils getNoCacheHttpUtils() {
		if (nocacheHttpUtils == null) {
			nocacheHttpUtils = new HttpUtils(8 * 1000);
			nocacheHttpUtils.configCurrentHttpCacheExpiry(0);
			nocacheHttpUtils.configDefaultHttpCacheExpiry(0);
			nocacheHttpUtils.configHttpCacheSize(0);
			nocacheHttpUtils.configTimeout(8 * 1000);
		}
		return nocacheHttpUtils;
	}

	public static HttpUtils getCacheHttpUtils() {
		if (cacheHttpUtils == null) {
			cacheHttpUtils = new HttpUtils(8000);
			cacheHttpUtils.configTimeout(8000);
		}
		return cacheHttpUtils;
	}

}
