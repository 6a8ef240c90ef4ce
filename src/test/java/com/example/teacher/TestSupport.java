package com.example.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.example.teacher.server.SchoolServer;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** Shared by the tests: a fresh stub server, a logged-in teacher, waiting for replies, lists and pages. */
public final class TestSupport {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";
    public static SchoolServer server;

    private TestSupport() {
    }

    /** Starts the stub server afresh, with its seeded state, on the port the app is pointed at. */
    public static SchoolServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new SchoolServer(MyUrlUtils.mPort);
        server.start(5000, false);
        return server;
    }

    /** Logs the seeded teacher in and stores the session as LoginActivity does on success. */
    public static JsonObject login() {
        JsonObject teacher = server.school.where("teachers", "mobile", MOBILE).get(0);
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putString("TOKEN", server.school.login(teacher), context);
        PrefUtils.putString("MOBILE", MOBILE, context);
        PrefUtils.putString("SCHOOL", teacher.get("school_id").getAsString(), context);
        PrefUtils.putString("CLASS", teacher.get("class_id").getAsString(), context);
        PrefUtils.putString("USERID", teacher.get("id").getAsString(), context);
        PrefUtils.putString("TEANAME", teacher.get("realname").getAsString(), context);
        return teacher;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until no request has been in flight for
     * 500 ms of it (screens start their first load 300 ms after setup).
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = HttpUtils.inFlight() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A list's data rows: its adapter's count less the header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Fetches a page a screen's WebView loads (Robolectric's WebView loads nothing itself). */
    public static String page(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
