/*
 * Holds an HTTP method, URL and request parameters together so a request can travel as one value.
 * Fields are set only in the constructors.
 */
package com.example.teacher.mode;

import com.example.teacher.utils.MyUrlUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 把请求对象打包,方便传递
 */
public class RequestConfig {

	private HttpRequest.HttpMethod httpMethod;

	private String url;

	private RequestParams requestParams;

	@SuppressWarnings("unused")
	private RequestConfig() {

	}

	protected RequestConfig(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams requestParams) {
		this.httpMethod = httpMethod;
		// This constructor expands url through getFullURL. The two-argument one stores url as
		// given and leaves requestParams null.
		this.url = MyUrlUtils.getFullURL(url);
        this.requestParams = requestParams;
	}

	protected RequestConfig(HttpRequest.HttpMethod httpMethod, String url) {
		this.httpMethod = httpMethod;
		this.url = url;
	}

	public HttpRequest.HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}
}
