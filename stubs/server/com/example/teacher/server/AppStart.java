/*
 * The start command (see README): starts the stand-in school server, then runs the app from
 * LaunchActivity under Robolectric as a user would (splash, guide, login with the seeded teacher,
 * main screen and its tabs) and prints what each screen shows. Run with: mvn test -Dtest=AppStart
 */
package com.example.teacher.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.teacher.LaunchActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        TestSupport.startServer();
        System.out.println("stub school server on port " + TestSupport.server.getListeningPort());
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show("Splash", splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Activity guide = next(splash);
        show("Guide", guide);
        guide.findViewById(R.id.btn_start).performClick();
        Activity login = next(guide);
        show("Login", login);
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(TestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.login_passwo_edit)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.log_butn).performClick();
        TestSupport.settle();
        Activity main = next(login);
        TestSupport.settle();
        show("Main: home tab", main);
        System.out.println("  banner of " + ((ViewGroup) main.findViewById(R.id.ll_container)).getChildCount() + " server images");
        int[] tabs = {R.id.main_tuan, R.id.main_find, R.id.main_me};
        String[] names = {"roll call", "reminders", "my page"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.settle();
            show("Main: " + names[i] + " tab", main);
        }
        TestSupport.server.stop();
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println(indent + "list of " + ((AdapterView<?>) view).getAdapter().getCount() + " rows:");
        } else if (view instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) view).getAdapter() != null) {
            System.out.println(indent + "pager showing page " + ((android.support.v4.view.ViewPager) view).getCurrentItem());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
