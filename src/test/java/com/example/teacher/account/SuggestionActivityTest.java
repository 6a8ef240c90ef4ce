/*
 * Fills the feedback form after a login and submits it. Text that is present is stored in the
 * server's opinions table, with the logged-in teacher's id as fromid, and the screen closes with a
 * success toast. An empty form shows a toast and stores nothing. Each test builds a fresh
 * SuggestionActivity in setup.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.SuggestionActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback from the My tab's 平台意见箱 row. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    private SuggestionActivity activity;

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
    }

    @Test
    public void sendsFeedbackWithTheTeachersId() {
        ((EditText) activity.findViewById(R.id.yijianfankui_edittext)).setText("希望增加家长留言功能");
        activity.findViewById(R.id.tijiao_button).performClick();
        TestSupport.settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        List<JsonObject> stored = TestSupport.server.school.rows("opinions");
        assertEquals(1, stored.size());
        // Id 1 is the teacher that login() signs in as; the form has no field for it, so the
        // screen supplies it.
        assertEquals("1", stored.get(0).get("fromid").getAsString());
        assertEquals("希望增加家长留言功能", stored.get(0).get("content").getAsString());
    }

    @Test
    public void emptyTextIsRefusedAndNotSent() {
        // Nothing has been typed, so the edit text is still empty when the button is clicked.
        activity.findViewById(R.id.tijiao_button).performClick();
        TestSupport.settle();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.server.school.rows("opinions").isEmpty());
    }
}
