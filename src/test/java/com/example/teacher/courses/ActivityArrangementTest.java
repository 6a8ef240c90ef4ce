/*
 * Opens the activity hub by class name, taps each of its three rows in turn and checks that each
 * row starts its own screen.
 */
package com.example.teacher.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.teacher.R;
import com.example.teacher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity hub's three rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityArrangementTest {
    /**
     * Package prefix shared by the hub and every expected target class name.
     */
    private static final String SCREENS = "com.example.teacher.ui.activity.";

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        // asSubclass throws ClassCastException if the named class is not an Activity. setup() runs
        // the full lifecycle so the rows are laid out.
        Activity activity = Robolectric.buildActivity(Class.forName(SCREENS + "ActivityArrangement").asSubclass(Activity.class)).setup().get();
        // rows and screens are parallel arrays, so index i pairs a tapped row with the class it
        // must start.
        int[] rows = {R.id.rl_keye, R.id.zhuanzhuzilv_re, R.id.rl_mengbao};
        String[] screens = {"CalendarActivity", "AcManageActivity", "MengBaoActivity"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(SCREENS + screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
