/*
 * Base callback for one request sent by HttpRequestFactory; every hook here has an empty body, so
 * subclasses override only the ones they need. The factory reads T from the subclass's generic
 * superclass to choose the Gson target type, so the adapter's class must extend HttpRequestAdapter
 * with a concrete type argument, as an anonymous new HttpRequestAdapter<Push>(){} does. Rate and
 * userTag are copied onto the library callback before the request is sent.
 */
package com.example.teacher.http;

import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class HttpRequestAdapter<T> {
	/**
	 * Passed to the library callback's setUserTag by HttpRequestFactory before the request goes
	 * out.
	 */
	protected Object userTag;

	/**
	 * Rate used when no constructor sets one.
	 */
	private static final int DEFAULT_RATE = 1000;
	private static final int MIN_RATE = 200;

	private int rate = DEFAULT_RATE;

	private String requestUrl;

	public HttpRequestAdapter() {
	}

	public HttpRequestAdapter(int rate) {
		this.rate = rate;
	}

	public HttpRequestAdapter( Object userTag) {
		this.userTag = userTag;
	}

	public HttpRequestAdapter(int rate, Object userTag) {
		this.rate = rate;
		this.userTag = userTag;
	}

	/**
	 * Clamps on read: a stored rate of 50 comes back as 200, while 1500 stays 1500.
	 */
	public final int getRate() {
		return rate >= MIN_RATE ? rate : MIN_RATE;
	}

	/**
	 * Stores the value as given, even below MIN_RATE; only getRate applies the floor.
	 */
	public final void setRate(int rate) {
		this.rate = rate;
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public final String getRequestUrl() {
		return requestUrl;
	}

	public final void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/**
	 * Runs last after success, failure or cancel, once the view passed to the factory is enabled
	 * again.
	 */
	public void onEnd() {
	}

	/**
	 * Gets the body parsed into T plus the raw text when the code is 10000, and also when no
	 * envelope could be read from the body.
	 */
	public void onParseSuccess(final T mResponse, final String result) {
	}

	/**
	 * Called when the T parse or any hook above throws; response is the body read as
	 * GsonObjModel<String>, or one built with code 30000 and the Gson error text.
	 */
	public void onParseError(GsonObjModel<String> response, final String result) {

	}

	/**
	 * Runs right after onParseSuccess with the same parsed object.
	 */
	public void onHttpCodeIsSuccess(final T result) {
	}

	/**
	 * Called for code 20000; onHttpCodeNoTokenError follows it.
	 */
	public void onHttpCodeIsError(BaseModel result) {
	}
	
	/**
	 * Follows onHttpCodeIsError or onHttpCodeIsOthererror, so it fires for codes 20000 and 30000
	 * but not 40000.
	 */
	public void onHttpCodeNoTokenError(BaseModel result) {
    }
	
	public void onHttpCodeIsOthererror(BaseModel result) {
    }
	
	/**
	 * Called for code 40000 alone, without onHttpCodeNoTokenError.
	 */
	public void onHttpCodeIsTokenError(BaseModel result) {
    }

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * Receives the raw response for every status code, before any status or code check.
	 */
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	/**
	 * Called on transport failure; no parsing happens and onEnd follows.
	 */
	public void onFailure(HttpException error, String msg) {
	}
}
