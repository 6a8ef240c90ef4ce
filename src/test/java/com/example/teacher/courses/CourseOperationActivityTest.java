/*
 * Opens the homework screen for 2024-06-03 and checks its title and content against seeded
 * homework 1. It checks the first page of parent submissions, then calls the private page loader
 * by reflection to bring in the second page. It opens the first submission, checks its details,
 * and checks that its image pager stays still after the screen is destroyed. Finally it checks
 * that loading more after an empty first load shows page one.
 */
package com.example.teacher.courses;

import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.CourseDetailActivity;
import com.example.teacher.ui.activity.CourseOperationActivity;
import com.example.teacher.utils.TimeUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** A day's homework, the parents who submitted it (two pages), and one submission. */
@RunWith(RobolectricTestRunner.class)
public class CourseOperationActivityTest {

    @Test
    public void listsSubmissionsAndOpensOne() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseOperationActivity.class).putExtra("date", "2024-06-03");
        CourseOperationActivity activity = TestSupport.open(CourseOperationActivity.class, intent);
        JsonObject homework = TestSupport.server.school.find("homework", "1");
        // The title is the month and day taken from the "date" extra.
        assertEquals("06-03", text(activity, R.id.title_tv));
        assertEquals(homework.get("contents").getAsString(), text(activity, R.id.tv_content));
        ListView list = TestSupport.list(activity, R.id.pull_refresh_list);
        // The first page holds 15 submissions.
        assertEquals(15, TestSupport.rows(list));

        Field operation = CourseOperationActivity.class.getDeclaredField("operation");
        operation.setAccessible(true);
        // The loader is looked up with the operation field's declared type as its second
        // parameter. If that type changes, the lookup still matches.
        Method load = CourseOperationActivity.class.getDeclaredMethod("getDataFromServer", boolean.class, operation.getType());
        load.setAccessible(true);
        // Passing false loads the next page, taking the list from 15 to 18 rows.
        load.invoke(activity, false, operation.get(activity));
        TestSupport.settle();
        assertEquals(18, TestSupport.rows(list));

        JsonObject first = TestSupport.server.school.find("homework_submits", "1");
        // Position 1 is the first data row because a header occupies position 0. It shows seeded
        // submission 1.
        assertEquals(first.get("nickname").getAsString(), text(list.getAdapter().getView(1, null, list), R.id.tv_parent_name));
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());

        ActivityController<CourseDetailActivity> shown = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup();
        TestSupport.settle();
        CourseDetailActivity submission = shown.get();
        assertEquals(first.get("nickname").getAsString(), text(submission, R.id.tv_detail_name));
        // The submit time is expected in the format TimeUtils.getTimess gives.
        assertEquals(TimeUtils.getTimess(first.get("submittime").getAsString()), text(submission, R.id.tv_detail_complete));
        assertEquals("作业内容: " + first.get("contents").getAsString(), text(submission, R.id.tv_work_contents));
        // The container for this submission holds two child views.
        assertEquals(2, ((LinearLayout) submission.findViewById(R.id.ll_container)).getChildCount());
        ViewPager pager = (ViewPager) submission.findViewById(R.id.vp_pagers);
        int page = pager.getCurrentItem();
        // After destroy, advancing the main looper by thirty seconds must leave the pager on the
        // same page.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(page, pager.getCurrentItem());

        // The submissions table is empty only while the screen opens, so the loader then finds
        // data and must show page one, which is 15 rows.
        Runnable refill = TestSupport.empty("homework_submits");
        CourseOperationActivity empty = TestSupport.open(CourseOperationActivity.class, intent);
        refill.run();
        load.invoke(empty, false, operation.get(empty));
        TestSupport.settle();
        assertEquals(15, TestSupport.rows(TestSupport.list(empty, R.id.pull_refresh_list)));
    }
}
