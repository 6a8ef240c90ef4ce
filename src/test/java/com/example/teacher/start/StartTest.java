/*
 * Walks the app's start-up path: the splash screen's routing, the guide pages, login checks and
 * the remember-me option, then the home screen's banner and shortcut grid. launchTarget builds the
 * splash, advances the main looper 1.6 s so its delayed hand-off runs, and returns the class it
 * started. That routing depends on preferences written by earlier steps, so the order of calls
 * inside each test matters. The home-screen tests log in through TestSupport first and open
 * MainActivity against the local test server.
 */
package com.example.teacher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.teacher.GuideActivity;
import com.example.teacher.LaunchActivity;
import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.ui.activity.WebAct;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, guide, login, remember me, home banner and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private Class<?> launchTarget() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Idling 1600 ms of looper time runs the splash's delay without real waiting, after which
        // it must have finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        return classOf(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Turns a started intent into its target class. An unknown class name fails the test as an
     * assertion instead of a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashRoutesByGuideAndRememberedLogin() {
        // Routing order: the guide until is_guide_showed is set, then login, then straight to home
        // once ISCHECK is also set.
        assertEquals(GuideActivity.class, launchTarget());
        PrefUtils.putBoolean("is_guide_showed", true, context);
        assertEquals(LoginActivity.class, launchTarget());
        PrefUtils.putBoolean("ISCHECK", true, context);
        assertEquals(MainActivity.class, launchTarget());
    }

    @Test
    public void guideThenLoginStoresSessionAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide has three pages, and its start button leads to login.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class, classOf(shadowOf(guide).getNextStartedActivity()));
        LoginActivity login = TestSupport.typeLogin(TestSupport.MOBILE, TestSupport.PASSWORD);
        // Here the remember box starts ticked, so a successful login also sends the next splash
        // straight to home.
        assertTrue(((CheckBox) login.findViewById(R.id.rb_rem)).isChecked());
        assertEquals(MainActivity.class, classOf(TestSupport.submit(login)));
        assertTrue(login.isFinishing());
        // The stored token must map to teacher 1 on the server, and the teacher's name is kept
        // under TEANAME.
        String token = PrefUtils.getString("TOKEN", "", context);
        assertEquals("1", TestSupport.server.school.teacherByToken(token).get("id").getAsString());
        assertEquals("王丽", PrefUtils.getString("TEANAME", "", context));
        assertEquals(MainActivity.class, launchTarget());
    }

    @Test
    public void loginMistakesShowTheirMessages() {
        // Each case is a username, a password and the expected toast: empty name, malformed name,
        // empty password and wrong password. No case may start another screen.
        String[][] cases = {{"", "123456", "用户名不能为空"}, {"abc", "123456", "用户名格式不正确"},
                {TestSupport.MOBILE, "", "用户名密码为空"}, {TestSupport.MOBILE, "wrong1", "手机号或密码错误"}};
        for (String[] c : cases) {
            assertNull(c[2], TestSupport.submit(TestSupport.typeLogin(c[0], c[1])));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rememberMePrefillsAndSkipsLogin() {
        PrefUtils.putBoolean("is_guide_showed", true, context);
        assertEquals(LoginActivity.class, launchTarget());
        LoginActivity login = TestSupport.typeLogin(TestSupport.MOBILE, TestSupport.PASSWORD);
        CheckBox remember = (CheckBox) login.findViewById(R.id.rb_rem);
        // Here the box starts unticked, so the click turns remember-me on before submitting.
        assertTrue(!remember.isChecked());
        remember.performClick();
        assertEquals(MainActivity.class, classOf(TestSupport.submit(login)));
        // A fresh login screen must come prefilled with the remembered mobile number and password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(TestSupport.MOBILE, TestSupport.text(again, R.id.login_user_edit));
        assertEquals(TestSupport.PASSWORD, TestSupport.text(again, R.id.login_passwo_edit));
        assertEquals(MainActivity.class, launchTarget());
    }

    private MainActivity main() {
        TestSupport.login();
        return TestSupport.open(MainActivity.class, null);
    }

    @Test
    public void homeBannerShowsServerImagesAndOpensTheirPage() {
        MainActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_pager);
        // The indicator container holds one child per banner, three from the server's banners.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_container)).getChildCount());
        // The page on screen is the child whose left edge matches the pager's scroll offset; the
        // first child is only the fallback.
        ImageView page = (ImageView) pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (ImageView) pager.getChildAt(i);
            }
        }
        page.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAct.class, classOf(web));
        String url = "http://127.0.0.1:" + MyUrlUtils.mPort + "/files/banner1.png";
        assertEquals(url, web.getStringExtra("url"));
        WebAct webAct = Robolectric.buildActivity(WebAct.class, web).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) webAct.findViewById(R.id.wv_webviews)).getLastLoadedUrl());
    }

    @Test
    public void homeBannerIsBuiltAfreshWithItsViewAndEmptyShowsNoPage() {
        MainActivity main = main();
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment home = manager.findFragmentById(R.id.main_content);
        // Detaching and reattaching the home fragment rebuilds its view, and the banner must come
        // back with exactly three indicators.
        manager.beginTransaction().detach(home).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(home).commit();
        manager.executePendingTransactions();
        TestSupport.settle();
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_container)).getChildCount());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_pager);
        int shown = pager.getCurrentItem();
        // After 3000 ms of looper time the banner has moved on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(shown + 1, pager.getCurrentItem());

        // Clearing the server's banners and opening home again must leave no indicator children.
        TestSupport.server.school.rows("banners").clear();
        MainActivity empty = TestSupport.open(MainActivity.class, null);
        assertEquals(0, ((LinearLayout) empty.findViewById(R.id.ll_container)).getChildCount());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        MainActivity main = main();
        GridView grid = (GridView) main.findViewById(R.id.gv_home);
        // Expected targets for the first eight grid cells, in order, relative to the app package.
        String[] screens = {"ui.activity.YouerActivity", "ui.activity.TeachActivity", "ui.activity.PrizeSwapActivity",
                "ui.activity.TaskActivity", "ui.activity.CourseQueryActivity", "photo.activity.PhotoAlbumActivity",
                "ui.activity.ActivityArrangement", "ui.activity.PrizeExchange"};
        for (int i = 0; i < screens.length; i++) {
            // getNextStartedActivity consumes each click's intent, so every pass through the loop
            // sees only its own.
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertEquals("com.example.teacher." + screens[i],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
