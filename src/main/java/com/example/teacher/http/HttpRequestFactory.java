/*
 * Sends GET or POST requests through HttpHelper's no-cache client and routes each response to an
 * HttpRequestAdapter. Every public method funnels into send, which can disable a view until the
 * request ends and builds a RequestCallBack that forwards lifecycle events to the adapter. On HTTP
 * status 200 or 0 the body is first read as BaseModel to find its code, then handed to the
 * matching adapter hooks, with success bodies parsed into the adapter's own type argument.
 * Exceptions from parsing or from the hooks fall through to onParseError.
 */
package com.example.teacher.http;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.HttpHelper;
import com.example.teacher.utils.LogUtil;
import com.example.teacher.utils.MyUrlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;

public class HttpRequestFactory {
    // 请求成功，处理请求结果
    public static final String HTTP_CODE_SUCCESS = "10000";
    // 请求错误，不必处理请求结果
    public static final String HTTP_CODE_ERROR = "20000";
    // 其他错误，能够处理请求结果
    public static final String HTTP_CODE_OTHERERROR = "30000";
    // 因token过期请求失败，不必处理请求结果
    public static final String HTTP_CODE_TOKEN_ERROR = "40000";
    public static final String HTTP_CODE_FORWARD = "60000";

    /**
     * One shared Gson serves every request; send uses it for the envelope probe, the typed parse
     * and the error model.
     */
    public static final Gson gson = new Gson();

    /**
     * Private so the class is used only through its static methods.
     */
    private HttpRequestFactory() {

    }

    /**
     * 创建并执行一个异步的POST请求
     * 
     * @param url
     *            请求路径
     * @param params
     *            请求参数对象
     * @param adapter
     *            请求回调
     * @param <T>
     *            响应实体的类型
     * @return 可用于取消请求的处理器
     */
    public static <T> HttpHandler<String> sendPostRequest(String url, RequestParams params, HttpRequestAdapter<T> adapter) {
        // POST with no view to toggle; the two trailing nulls reach send as view and activity.
        return send(HttpRequest.HttpMethod.POST, url, params, adapter, null, null);
    }

    /**
     * 创建并执行一个异步的GET请求
     * 
     * @param url
     *            请求路径
     * @param params
     *            请求参数对象
     * @param adapter
     *            请求回调
     * @param <T>
     *            响应实体的类型
     * @return 可用于取消请求的处理器
     */
    public static <T> HttpHandler<String> sendGetRequest(String url, RequestParams params, HttpRequestAdapter<T> adapter) {
        // GET with no view to toggle; view and activity both reach send as null.
        return send(HttpRequest.HttpMethod.GET, url, params, adapter, null,null);
    }

    /**
     * The view is disabled when send starts and enabled again in onEnd, so it cannot be pressed
     * while this request runs.
     */
    public static <T> HttpHandler<String> sendGetRequest(View view, String url, RequestParams params, HttpRequestAdapter<T> adapter) {
        return send(HttpRequest.HttpMethod.GET, url, params, adapter, view,null);
    }

    /**
     * Behaves like the view overload of sendGetRequest, apart from also passing activity to send.
     */
    public static <T> HttpHandler<String> sendGetRequestAndShowDialog(View view,Activity activity, String url, RequestParams params, HttpRequestAdapter<T> adapter) {

        return send(HttpRequest.HttpMethod.GET, url, params, adapter, view,activity);
    }
    
    public static <T> HttpHandler<String> sendPostRequestAndShowDialog(View view,Activity activity, String url, RequestParams params, HttpRequestAdapter<T> adapter) {
    	return send(HttpRequest.HttpMethod.POST, url, params, adapter, view,activity);
    }
    
    public static <T> HttpHandler<String> sendPostRequest(View view, String url, RequestParams params, HttpRequestAdapter<T> adapter) {
    	return send(HttpRequest.HttpMethod.POST, url, params, adapter, view,null);
    }
   

    /**
     * Works for any non-null url; a null adapter is allowed, in which case the request still runs
     * and only the view toggle happens.
     */
    private static <T> HttpHandler<String> send(HttpRequest.HttpMethod httpMethod, String url, RequestParams params,final HttpRequestAdapter<T> adapter, final View view, final Activity activity) {
    	// Disabling comes before the request starts; onEnd restores it after success, failure or
    	// cancel.
    	if(view != null) {
    		view.setEnabled(false);
    	}
        // Logs the same full URL that is requested at the end of this method.
        LogUtil.d("HttpRequestFactory", MyUrlUtils.getFullURL(url));


        // The raw alias lets the parsed Object be passed to onParseSuccess and onHttpCodeIsSuccess
        // without a cast to T.
        final HttpRequestAdapter rawAdapter = adapter;
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            // Carries no @Override and is called explicitly from onSuccess, onFailure and
            // onCancelled, re-enabling the view before telling the adapter.
            public void onEnd() {
                if(view != null) {
                    view.setEnabled(true);
                }
                if (rawAdapter != null) {
                    rawAdapter.onEnd();
                }
            }

            @Override 
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("HttpRequestFactory", responseInfo.result);
                Log.e("ssse", responseInfo.statusCode+"");
                                                                         
                // The adapter sees every response here, whatever its status, before any parsing.
                if (rawAdapter != null) {
                    rawAdapter.onSuccess(responseInfo);
                }

                // Only status 200 or 0 is parsed; a 404, for example, skips straight to onEnd with
                // no parse or code hook.
                if (responseInfo.statusCode == 200||responseInfo.statusCode==0) {
                    if (rawAdapter != null) {
                        // Reads T from the adapter class's direct superclass, so an anonymous
                        // HttpRequestAdapter<Push> yields Push; this requires that superclass to
                        // be HttpRequestAdapter with a concrete argument.
                        ParameterizedType parameterizedType = (ParameterizedType) rawAdapter.getClass().getGenericSuperclass();
                        String result = responseInfo.result;
                        BaseModel baseModel = null;
                        try {
                            // Reads only the envelope to learn code and message; a non-JSON body
                            // fails here quietly, leaves baseModel null, then fails again as T
                            // below and ends in onParseError.
                            baseModel = gson.fromJson(result, BaseModel.class);
                        } catch (Exception e) {

                        }

                        try {
                        	// A body whose code field is missing leaves code null, so the first
                        	// equals throws NullPointerException and the catch below turns it into
                        	// onParseError.
                        	if(baseModel!=null){
                        	Log.e("taggg",String.valueOf(baseModel.message));
                        	// Code 20000 calls onHttpCodeIsError then onHttpCodeNoTokenError; the
                        	// checks are separate ifs, but a code can match only one of them.
                        	if (baseModel.code .equals(HTTP_CODE_ERROR)) {
                            	rawAdapter.onHttpCodeIsError(baseModel);
                            	rawAdapter.onHttpCodeNoTokenError(baseModel);
                            }
                            if (baseModel.code.equals(HTTP_CODE_OTHERERROR)) {
                            	rawAdapter.onHttpCodeIsOthererror(baseModel);
                            	rawAdapter.onHttpCodeNoTokenError(baseModel);
                            }
                            // Code 40000 gets only its own hook, not onHttpCodeNoTokenError.
                            if (baseModel.code.equals(HTTP_CODE_TOKEN_ERROR)) {
                            	rawAdapter.onHttpCodeIsTokenError(baseModel);
                            }
                            // Success parses the whole body again, now into T, and passes the same
                            // object to onParseSuccess and then onHttpCodeIsSuccess; a code
                            // matching none of these checks, such as 60000, calls no hook.
                            if (baseModel.code.equals(HTTP_CODE_SUCCESS)) {
                            	Log.e("taggg","httpcode");
                            	Object mResponse = gson.fromJson(result, parameterizedType.getActualTypeArguments()[0]);
                            	Log.e("taggg","duccess");
								rawAdapter.onParseSuccess(mResponse, result);
	                            rawAdapter.onHttpCodeIsSuccess(mResponse);
                            }
                            }else{
                            	// With no readable envelope the body is treated as success and
                            	// parsed straight into T; an empty body makes Gson return null, so
                            	// both hooks receive null.
                            	Object mResponse = gson.fromJson(result, parameterizedType.getActualTypeArguments()[0]);
								rawAdapter.onParseSuccess(mResponse, result);
	                            rawAdapter.onHttpCodeIsSuccess(mResponse);
                            }
                        } catch (Exception e) {
                            // Reached when the T parse fails or any hook above throws, including
                            // onParseSuccess itself; the body is reread as GsonObjModel<String> so
                            // the adapter still gets a code and message.
                            GsonObjModel<String> response;
                            try {
                                response = gson.fromJson(result, new TypeToken<GsonObjModel<String>>() {
                                }.getType());
                            } catch (Exception e1) {
                                // If that read also fails, a model with code 30000 and the Gson
                                // error text is built, so onParseError still gets a code and
                                // message.
                                response = new GsonObjModel<String>();
                                response.code =HTTP_CODE_OTHERERROR;
                                response.message = "数据转换错误：" + e1.getMessage();
                            }
                            if (rawAdapter != null) {
                                rawAdapter.onParseError(response, result);
                            }
                        }
                    }
                }

                // Runs for every status, parsed or not, so once the hooks above return the view is
                // enabled again and adapter.onEnd fires last.
                onEnd();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	Log.e("ssss", String.valueOf(msg));
                if (rawAdapter != null) {
                    rawAdapter.onFailure(error, msg);
                }

                // Transport failures skip all parsing: onFailure, then onEnd.
                onEnd();
            }

            @Override
            public void onStart() {
                // Only forwards; the view was already disabled in send before the request began.
                if (rawAdapter != null) {
                    rawAdapter.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (rawAdapter != null) {
                    rawAdapter.onCancelled();
                }

                // Cancel also ends through onEnd, so the view is enabled again.
                onEnd();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (rawAdapter != null) {
                    rawAdapter.onLoading(total, current, isUploading);
                }
            }
        };

        // Copies the adapter's clamped rate, at least 200, and its userTag onto the library
        // callback; with a null adapter the callback keeps its own values.
        if (adapter != null) {
            requestCallBack.setRate(adapter.getRate());
            requestCallBack.setUserTag(adapter.getUserTag());
        }

        // Sends on HttpHelper's no-cache client with the full URL and returns the handler, which
        // the caller can use to cancel the request.
        return HttpHelper.getNoCacheHttpUtils().send(httpMethod, MyUrlUtils.getFullURL(url), params, requestCallBack);
    }
}
