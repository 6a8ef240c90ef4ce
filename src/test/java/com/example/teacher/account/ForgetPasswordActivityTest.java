/*
 * Robolectric tests of ForgetPasswordActivity against a freshly started stub server. Each test
 * opens the screen with the seeded mobile and a code already requested, then fills in the code and
 * the two passwords and taps submit. The tests check the toast shown, the screen opened next and
 * the stored password of teacher 1.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.ForgetPasswordActivity;
import com.example.teacher.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reset by SMS code from LoginActivity's 忘记密码, and each refused input. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(R.id.login_phone, TestSupport.MOBILE);
        // Requesting the code makes the server store a captcha for the mobile, which sentCode
        // reads back; settle waits for that reply.
        activity.findViewById(R.id.tv_code).performClick();
        TestSupport.settle();
    }

    @Test
    public void resetsWithTheSentCode() {
        assertEquals("验证码有效期15分钟", ShadowToast.getTextOfLatestToast());
        reset(sentCode(), "654321", "654321");

        assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("654321", TestSupport.server.school.find("teachers", "1").get("passwd").getAsString());
    }

    @Test
    public void inputMistakesAreRefusedOnTheDevice() {
        String code = sentCode();
        // Three refusals run on one screen. Each expected text differs, so a stale toast from the
        // previous case would fail the check. The second password is six characters only with its
        // trailing space, and it is still expected to count as too short.
        String[][] cases = {{code, "654321", "654322", "两次输入的密码不一致"}, {code, "12345 ", "12345 ", "密码不能少于6位"},
                {"", "654321", "654321", "验证码不能为空"}};
        for (String[] c : cases) {
            reset(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() {
        // Picks a code that cannot equal the one sent.
        reset(sentCode().equals("000000") ? "111111" : "000000", "654321", "654321");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // The stored password stays the seeded one.
        assertEquals(TestSupport.PASSWORD, TestSupport.server.school.find("teachers", "1").get("passwd").getAsString());
    }

    private String sentCode() {
        return TestSupport.server.school.where("captchas", "mobile", TestSupport.MOBILE).get(0).get("captcha").getAsString();
    }

    private void reset(String code, String password, String again) {
        type(R.id.write_yanzheng, code);
        type(R.id.login_passw_edit, password);
        type(R.id.reintroduce_passw_edit, again);
        activity.findViewById(R.id.log_butnn).performClick();
        TestSupport.settle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
