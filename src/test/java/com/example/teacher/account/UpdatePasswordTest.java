/*
 * Submits the change-password form for the logged-in teacher; change() fills the old password and
 * the new one twice, clicks the button and settles. On success the server's passwd changes, the
 * ISCHECK flag is cleared, LoginActivity is started, and both this screen and an open MainActivity
 * finish. With a wrong old password the server's message is toasted and passwd keeps its value.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.ui.activity.UpdatePassword;
import com.example.teacher.utils.PrefUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the My tab's 修改密码 row. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {
    private JsonObject teacher;
    private UpdatePassword activity;

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        teacher = TestSupport.login();
        // ISCHECK is set to true first so the success test can see it turned off; that test reads
        // it with a default of true, so only an explicit false passes.
        PrefUtils.putBoolean("ISCHECK", true, RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(UpdatePassword.class).setup().get();
    }

    @Test
    public void changesPasswordAndGoesBackToLogin() {
        // MainActivity is built before the change so the test can check that a successful change
        // finishes it as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        change("123456", "abcdef");

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean("ISCHECK", true, activity));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("abcdef", teacher.get("passwd").getAsString());
    }

    @Test
    public void wrongOldPasswordGetsTheServersMessage() {
        change("654321", "abcdef");

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(TestSupport.PASSWORD, teacher.get("passwd").getAsString());
    }

    private void change(String old, String password) {
        ((EditText) activity.findViewById(R.id.et_pass1)).setText(old);
        ((EditText) activity.findViewById(R.id.et_pass2)).setText(password);
        ((EditText) activity.findViewById(R.id.et_pass3)).setText(password);
        activity.findViewById(R.id.login_but).performClick();
        TestSupport.settle();
    }
}
