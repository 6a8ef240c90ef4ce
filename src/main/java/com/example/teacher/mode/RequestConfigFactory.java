/*
 * Builds POST or GET RequestConfig values from a URL and parameters. Both use the three-argument
 * constructor, so getFullURL expands the URL.
 */
package com.example.teacher.mode;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Config生成工厂, 减少创建Config对象构建难度
 */
public class RequestConfigFactory {

	public static RequestConfig postRequestConfig(String url,
			RequestParams requestParams) {
		return new RequestConfig(HttpRequest.HttpMethod.POST, url, requestParams);
	}

	public static RequestConfig getRequestConfig(String url,
			RequestParams requestParams) {
		return new RequestConfig(HttpRequest.HttpMethod.GET, url, requestParams);
	}

}
