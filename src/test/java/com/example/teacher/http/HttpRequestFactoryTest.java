/*
 * Runs HttpRequestFactory.sendPostRequest against a throwaway local HTTP server and records which
 * HttpRequestAdapter callbacks fire, in order. The server echoes the request path as the reply's
 * code field and "m" plus the path as its message, so each test picks the reply code just by
 * picking the path; "garbage" returns non-JSON. awaitEnd pumps the main looper until the "end"
 * callback arrives, which every scenario expects last. A separate test checks how
 * MyUrlUtils.getFullURL joins host, port and path, and restores the static fields afterwards.
 */
package com.example.teacher.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The reply routing every screen rests on, through the app's http/ classes and the xUtils replacement. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestFactoryTest {
    private HttpServer server;
    private String base;
    /**
     * Callback tags in arrival order, cleared by send() before each request and shared by every
     * recorder.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void startListener() throws Exception {
        // Port 0 lets the OS pick a free port, which base then reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped, so "/10000" yields
            // {"code":"10000","message":"m10000","resultCode":[{"code":"7"}]}.
            String path = exchange.getRequestURI().getPath().substring(1);
            String reply = path.equals("garbage") ? "<html>not json</html>"
                    : "{\"code\":\"" + path + "\",\"message\":\"m" + path + "\",\"resultCode\":[{\"code\":\"7\"}]}";
            byte[] out = reply.getBytes("UTF-8");
            // The exact byte length is sent as the content length so the client reads the whole
            // body.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopListener() {
        server.stop(0);
    }

    /**
     * Each hook appends a tag plus the field it received: the success hook adds the first
     * resultCode entry's code and the token hooks add the message. The list therefore shows both
     * which hook ran and what it was given.
     */
    private HttpRequestAdapter<GsonObjModel<List<BaseModel>>> recorder() {
        return new HttpRequestAdapter<GsonObjModel<List<BaseModel>>>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<List<BaseModel>> result) {
                calls.add("success " + result.resultCode.get(0).code);
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel result) {
                calls.add("noToken " + result.message);
            }

            @Override
            public void onHttpCodeIsTokenError(BaseModel result) {
                calls.add("token " + result.message);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                calls.add("parseError");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                calls.add("failure");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        };
    }

    /**
     * Idles the main looper so callbacks queued there can run, and sleeps 10 ms between checks. It
     * gives up after 500 tries, about five seconds, even if "end" never arrives.
     */
    private void awaitEnd() throws InterruptedException {
        for (int i = 0; i < 500 && !calls.contains("end"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private List<String> send(String path) throws InterruptedException {
        calls.clear();
        HttpRequestFactory.sendPostRequest(base + path, new RequestParams(), recorder());
        awaitEnd();
        // A copy is returned so the next send's clear() cannot change an earlier result.
        return new ArrayList<String>(calls);
    }

    @Test
    public void replyCodesReachTheirHooks() throws Exception {
        // 10000 reaches the success hook, 20000 and 30000 both reach the no-token hook, 40000
        // reaches the token-error hook, and an unparsable body reaches onParseError; onEnd follows
        // each one.
        assertEquals("[success 7, end]", send("10000").toString());
        assertEquals("[noToken m20000, end]", send("20000").toString());
        assertEquals("[noToken m30000, end]", send("30000").toString());
        assertEquals("[token m40000, end]", send("40000").toString());
        assertEquals("[parseError, end]", send("garbage").toString());
    }

    @Test
    public void refusedConnectionFailsAndViewIsDisabledUntilTheEnd() throws Exception {
        // Stopping the listener first makes the connection to the same port be refused.
        server.stop(0);
        View button = new View(RuntimeEnvironment.getApplication());
        HttpRequestFactory.sendPostRequest(button, base + "10000", new RequestParams(), recorder());
        // The overload that takes a view disables it as soon as the request starts and enables it
        // again only once onEnd has run.
        assertFalse(button.isEnabled());
        awaitEnd();
        assertEquals("[failure, end]", calls.toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void fullUrlJoinsHostPortAndPath() {
        // Saved so the finally block can restore these shared static values for other tests.
        String host = MyUrlUtils.mHost;
        int port = MyUrlUtils.mPort;
        try {
            MyUrlUtils.mHost = "http://h";
            MyUrlUtils.mPort = 81;
            // A missing leading slash is added and an existing one is kept single. A value that
            // already starts with a scheme, even in capitals, is returned unchanged.
            assertEquals("http://h:81/a/b", MyUrlUtils.getFullURL("a/b"));
            assertEquals("http://h:81/a", MyUrlUtils.getFullURL("/a"));
            assertEquals("HTTP://x/y", MyUrlUtils.getFullURL("HTTP://x/y"));
            MyUrlUtils.mPort = 80;
            // Port 80 is left out of the joined URL.
            assertEquals("http://h/a", MyUrlUtils.getFullURL("a"));
        } finally {
            MyUrlUtils.mHost = host;
            MyUrlUtils.mPort = port;
        }
    }
}
