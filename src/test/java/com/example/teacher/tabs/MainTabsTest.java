/*
 * Checks MainActivity's bottom tabs, which swap the fragment held in main_content, along with the
 * two-press Back exit, the my-page header and its kept values, and the logout dialog. Each test
 * starts the server, logs in and opens MainActivity. The static tab helper, which the roll-call
 * and reminder tests also use, clicks a tab and settles before any assertion reads the new
 * fragment.
 */
package com.example.teacher.tabs;

import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.ui.fragment.CallFragment;
import com.example.teacher.ui.fragment.HomeFragment;
import com.example.teacher.ui.fragment.MyFragment;
import com.example.teacher.ui.fragment.RemindFragment;
import com.example.teacher.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Tabs and double Back, my page header, logout. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        main = TestSupport.open(MainActivity.class, null);
    }

    /** Picks a tab, past the lists' 300 ms delayed first load, until the replies are in. */
    static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        TestSupport.settle();
    }

    private Object content() {
        // Reads whatever fragment the container holds right now, so it must be called after tab()
        // has settled.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        // Each tab id swaps in one fragment class, and going back to the home tab gives a
        // HomeFragment again.
        assertTrue(content() instanceof HomeFragment);
        tab(main, R.id.main_tuan);
        assertTrue(content() instanceof CallFragment);
        tab(main, R.id.main_find);
        assertTrue(content() instanceof RemindFragment);
        tab(main, R.id.main_me);
        assertTrue(content() instanceof MyFragment);
        tab(main, R.id.main_home);
        assertTrue(content() instanceof HomeFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press only shows a toast and leaves the activity running.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the second press calls System.exit(0): turned into an exception for this press only
        SecurityManager before = System.getSecurityManager();
        // checkPermission is emptied so every other permission check passes, including the one
        // System.setSecurityManager makes when the old manager is restored in finally; only
        // checkExit throws, and it carries the exit status in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            main.dispatchKeyEvent(back);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restoring in finally stops the replacement manager from outliving this press, even
            // if dispatch throws something else.
            System.setSecurityManager(before);
        }
        // The message shows status 0 was passed, and isFinishing being true means finish() must
        // have run before the exit call threw.
        assertEquals("exit 0", exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void myPageShowsTeacherAndKeepsItForTheNextVisit() {
        tab(main, R.id.main_me);
        // The header shows name, class line and phone, and the avatar path is kept in preferences
        // under AVATAR.
        assertEquals("王丽", text(main, R.id.tv_my_name));
        assertEquals("教学班级： 大一班", text(main, R.id.tv_class));
        assertEquals("13800138000", text(main, R.id.tv_phone));
        assertEquals("files/teacher.png", PrefUtils.getString("AVATAR", "", main));

        // With the server stopped, a second visit must still show the same header, so these values
        // come from what the first visit kept.
        TestSupport.server.stop();
        tab(main, R.id.main_home);
        tab(main, R.id.main_me);
        assertEquals("王丽", text(main, R.id.tv_my_name));
        assertEquals("教学班级： 大一班", text(main, R.id.tv_class));
        assertEquals("13800138000", text(main, R.id.tv_phone));
    }

    @Test
    public void logoutDialogCancelsOrGoesToLogin() {
        // ISCHECK is set to true first so that the cancel and confirm outcomes can be told apart.
        PrefUtils.putBoolean("ISCHECK", true, main);
        tab(main, R.id.main_me);
        main.findViewById(R.id.tuichu_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog, keeps the activity open and leaves ISCHECK true.
        dialog.findViewById(R.id.btn_send_cancle_qu).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(PrefUtils.getBoolean("ISCHECK", false, main));

        main.findViewById(R.id.tuichu_button).performClick();
        // Confirm starts LoginActivity, finishes MainActivity and stores ISCHECK as false; reading
        // it with default true means a merely removed key would fail the check.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_send_ok_k).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefUtils.getBoolean("ISCHECK", true, main));
        assertTrue(main.isFinishing());
    }
}
