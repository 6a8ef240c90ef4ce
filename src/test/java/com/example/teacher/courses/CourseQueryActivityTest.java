/*
 * Opens the timetable screen after a login against the test server and checks which day's classes
 * it lists as the user switches weekday tabs, moves a month forward and picks a date from the
 * calendar popup. setUp starts the server, logs in and opens the activity before each test. rows()
 * reads the list adapter's count and treats a missing adapter as zero rows. The back test checks
 * that leaving the screen starts no further request and leaves no progress dialog showing.
 */
package com.example.teacher.courses;

import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.ui.activity.CourseQueryActivity;
import com.example.teacher.widget.DialogProgress;
import com.lidroid.xutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The timetable by weekday, by month and from the calendar popup. */
@RunWith(RobolectricTestRunner.class)
public class CourseQueryActivityTest {
    /**
     * Shared day format; the on-screen date label is compared by its first ten characters in this
     * form.
     */
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
    private CourseQueryActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        activity = TestSupport.open(CourseQueryActivity.class, null);
    }

    private int rows() {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The adapter can be null before any data arrives, so that case counts as an empty list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void showsTheClassesOfTheChosenDay() throws Exception {
        Calendar today = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting one gives the key
        // the timetable rows are filtered by, e.g. Wednesday 4 becomes "3".
        String weekday = String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1);
        int expected = TestSupport.server.school.where("timetable", "weekday", weekday).size();
        assertTrue(text(activity, R.id.show_date).startsWith(ymd.format(today.getTime())));
        assertEquals(expected, rows());
        // The empty placeholder is visible only when the day has no classes and invisible
        // otherwise.
        assertEquals(expected == 0 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.empty).getVisibility());

        activity.findViewById(R.id.week3).performClick();
        // Tapping a weekday shows a progress dialog while the request runs; after settle it must
        // be closed again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogProgress && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(activity, R.id.show_date).endsWith("周三"));
        // The test data is expected to hold two Wednesday classes, and the first row shows its
        // start time, end time and course name.
        assertEquals(2, rows());
        View row = ((ListView) activity.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("08:30", text(row, R.id.start_time));
        assertEquals("09:00", text(row, R.id.end_time));
        assertEquals("科学", text(row, R.id.course));

        // The expected month is derived from the date currently shown, not from today, since the
        // weekday tap can change it.
        Calendar next = Calendar.getInstance();
        next.setTime(ymd.parse(text(activity, R.id.show_date).substring(0, 10)));
        next.add(Calendar.MONTH, 1);
        activity.findViewById(R.id.forward).performClick();
        TestSupport.settle();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(next.getTime()), text(activity, R.id.current_date));
        assertTrue(text(activity, R.id.show_date).startsWith(ymd.format(next.getTime())));

        activity.findViewById(R.id.calendar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View calendar = popup.getContentView().findViewById(R.id.popupwindow_calendar);
        // Finds the first Saturday of the current month by starting on day 1 and stepping forward
        // at most six days, e.g. a month that starts on a Thursday lands on day 3.
        Calendar saturday = Calendar.getInstance();
        saturday.set(Calendar.DAY_OF_MONTH, 1);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Calendar day cells are looked up by a tag equal to their yyyy-MM-dd date.
        calendar.findViewWithTag(ymd.format(saturday.getTime())).performClick();
        popup.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        TestSupport.settle();
        assertFalse(popup.isShowing());
        // Picking a Saturday clears every weekday tab (checked id -1), lists no classes and shows
        // the empty placeholder.
        assertEquals(ymd.format(saturday.getTime()) + " 周六", text(activity, R.id.show_date));
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.menu)).getCheckedRadioButtonId());
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void backClosesWithoutReloading() {
        // Captured before leaving so its state can be checked after the screen closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());
        // No request may be outstanding after closing, so back must not trigger a reload.
        assertEquals(0, HttpUtils.inFlight());
        assertFalse(dialog.isShowing());
    }
}
