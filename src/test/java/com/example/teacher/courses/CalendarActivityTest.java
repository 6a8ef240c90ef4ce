/*
 * Shows the homework calendar on the current month after starting the server and logging in.
 * Tapping today must start the publish screen with that date and finish the calendar. The test
 * then pages forward one month and back until June 2024. Tapping a day there must start the view
 * screen with that date, the day being found by a tag equal to its yyyy-MM-dd string.
 */
package com.example.teacher.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.CalendarActivity;
import com.example.teacher.ui.activity.CourseOperationActivity;
import com.example.teacher.ui.activity.CoursePublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The homework calendar pages months and opens a day to publish or to view. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Test
    public void opensADayToPublishOrToView() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.popupwindow_calendar_month);
        Calendar month = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For example, March shows as 2025年3月.
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", title.getText().toString());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Day cells carry their yyyy-MM-dd date as a view tag, which is how today's cell is found.
        activity.findViewById(R.id.popupwindow_calendar).findViewWithTag(today).performClick();
        TestSupport.settle();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(today, publish.getStringExtra("date"));
        // Opening the publish screen also finishes the calendar, though its views stay usable for
        // the rest of the test.
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        // The expected month advances in step with the next-month button, including across a year
        // end.
        month.add(Calendar.MONTH, 1);
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        // Presses previous-month until the title reads 2024年6月. The 600 cap, fifty years of
        // months, stops the loop if the title never matches.
        for (int i = 0; i < 600 && !title.getText().toString().equals("2024年6月"); i++) {
            activity.findViewById(R.id.popupwindow_calendar_last_month).performClick();
        }
        // A past day opens the view screen instead of the publish screen, still passing the day as
        // the "date" extra.
        activity.findViewById(R.id.popupwindow_calendar).findViewWithTag("2024-06-03").performClick();
        TestSupport.settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseOperationActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("2024-06-03", view.getStringExtra("date"));
    }
}
