/*
 * Drives the homework publishing screen for today's date through its confirm button and the dialog
 * that follows, then checks the toast and the row stored by the local test server. The first
 * submission leaves the parent-cooperation choice unset and must be refused. The second makes that
 * choice and must be stored with its contents trimmed.
 */
package com.example.teacher.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.CoursePublishActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Assigning homework for a day; a missing choice is refused. */
@RunWith(RobolectricTestRunner.class)
public class CoursePublishActivityTest {

    /**
     * Presses confirm, then the OK button in the most recent dialog, so the dialog lookup relies
     * on the confirm click having shown one. TestSupport.settle then lets pending work finish, so
     * the toast and the server rows can be read right after.
     */
    private void confirm(CoursePublishActivity activity) {
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_ok_k).performClick();
        TestSupport.settle();
    }

    @Test
    public void storesTheHomeworkOfTheDay() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        // The date extra uses the same yyyy-MM-dd form that the later server query on "date"
        // matches.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePublishActivity.class).putExtra("date", today);
        CoursePublishActivity activity = Robolectric.buildActivity(CoursePublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("  数一数家里有几把椅子  ");
        activity.findViewById(R.id.rb_text).performClick();
        confirm(activity);
        assertEquals("请选择是否家长配合", ShadowToast.getTextOfLatestToast());

        // With the cooperation choice now made, the same confirm path must succeed, close the
        // screen and store parents and act as "1".
        activity.findViewById(R.id.rb_ok).performClick();
        confirm(activity);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject homework = TestSupport.server.school.where("homework", "date", today).get(0);
        assertEquals("数一数家里有几把椅子", homework.get("contents").getAsString());
        assertEquals("1", homework.get("parents").getAsString());
        assertEquals("1", homework.get("act").getAsString());
    }
}
