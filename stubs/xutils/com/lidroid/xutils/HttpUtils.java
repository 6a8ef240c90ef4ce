/*
 * Stand-in for the xUtils 2 HttpUtils (the library is not served): the members this app calls,
 * doing real HTTP with HttpURLConnection on a background thread; callbacks arrive on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private int timeout;

    /** Requests sent whose callbacks have not all run yet. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** No response cache is kept, so the cache settings have nothing to change. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configHttpCacheSize(int size) {
        return this;
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        IN_FLIGHT.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        final int connectTimeout = timeout;
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    final ResponseInfo<T> info = execute(method, url, params, connectTimeout, main, callBack);
                    deliver(main, new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final IOException e) {
                    deliver(main, new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
        return handler;
    }

    private static void deliver(Handler main, final Runnable result) {
        main.post(new Runnable() {
            public void run() {
                try {
                    result.run();
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseInfo<T> execute(HttpRequest.HttpMethod method, String url, RequestParams params,
            int timeout, Handler main, final RequestCallBack<T> callBack) throws IOException {
        Map<String, Object> fields = params == null ? new java.util.LinkedHashMap<String, Object>() : params.getBodyParams();
        boolean get = method == HttpRequest.HttpMethod.GET;
        if (get && !fields.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + encode(fields);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (!get) {
            conn.setDoOutput(true);
            byte[] body;
            if (params != null && params.hasFile()) {
                String boundary = "----xutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary + "; charset=UTF-8");
                body = multipart(fields, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = encode(fields).getBytes("UTF-8");
            }
            final long total = body.length;
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Progress is reported once, only after the whole body has been written, and there is
            // no download progress; xUtils reports upload progress while the body goes out.
            main.post(new Runnable() {
                public void run() {
                    callBack.onLoading(total, total, true);
                }
            });
        }
        int status = conn.getResponseCode();
        // Every status, 400 and up included, ends in onSuccess with the body read from the error
        // stream; xUtils calls onFailure with an HttpException for status 300 and up, apart from
        // the redirects it follows.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        return new ResponseInfo<T>((T) bytes.toString("UTF-8"), status);
    }

    private static String encode(Map<String, Object> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(Map<String, Object> fields, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
