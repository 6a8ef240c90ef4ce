package com.example.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.teacher.server.SchoolServer;
import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** Shared by the tests: a fresh stub server, a logged-in teacher, waiting for replies, screens, lists and pages. */
public final class TestSupport {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";
    public static SchoolServer server;

    private TestSupport() {
    }

    /** Starts the stub server afresh, with its seeded state, on the port the app is pointed at. */
    public static void startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new SchoolServer(MyUrlUtils.mPort);
        server.start(5000, false);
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

    /** Types a mobile and a password into LoginActivity as a user does. */
    public static LoginActivity typeLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_passwo_edit)).setText(password);
        return login;
    }

    /** Taps 登录 and waits for the reply; answers the screen LoginActivity opened next, or null. */
    public static Intent submit(LoginActivity login) {
        login.findViewById(R.id.log_butn).performClick();
        settle();
        return shadowOf(login).getNextStartedActivity();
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

    /** Starts a screen with the intent its caller passes (null: none) and waits for its first replies. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Calls a screen's own non-public load method (false: the next page, true: page 1) and waits for the reply. */
    public static void load(Object screen, String method, boolean refresh) {
        ReflectionHelpers.callInstanceMethod(screen, method, ClassParameter.from(boolean.class, refresh));
        settle();
    }

    /** Empties tables of the server, so a first load finds nothing; running the answer puts their rows back. */
    public static Runnable empty(final String... tables) {
        final List<List<JsonObject>> kept = new ArrayList<List<JsonObject>>();
        for (String table : tables) {
            kept.add(new ArrayList<JsonObject>(server.school.rows(table)));
            server.school.rows(table).clear();
        }
        return () -> {
            for (int i = 0; i < tables.length; i++) {
                server.school.rows(tables[i]).addAll(kept.get(i));
            }
        };
    }

    /**
     * Opens a list screen while a table of the server is empty, puts the rows back and pulls up once
     * (getDataFromServer(false)); answers the screen's list.
     */
    public static ListView pullUpAfterEmptyLoad(Class<? extends Activity> screen, String table) {
        Runnable refill = empty(table);
        Activity activity = open(screen, null);
        refill.run();
        load(activity, "getDataFromServer", false);
        return list(activity, R.id.pull_refresh_list);
    }

    /** The list inside a screen's pull-to-refresh list view. */
    public static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The row view of a data row of a visible list (after its headers). */
    public static View row(ListView list, int index) {
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A seeded time (unix seconds) as the screens show it, in this machine's time zone. */
    public static String at(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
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
