/*
 * Drives the roll-call tab of MainActivity under Robolectric against the server TestSupport
 * starts. Each test logs in, opens the tab and finds the CallFragment's grid. It then taps cells
 * and buttons and checks cell labels, toasts and the rows the server's school tables hold
 * afterwards. The helpers cell, tap and status map an adapter position to its child view, so they
 * only work for positions that are currently laid out.
 */
package com.example.teacher.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.server.Reply;
import com.example.teacher.ui.fragment.CallFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Roll call, and its two refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class CallFragmentTest {
    private MainActivity main;
    private CallFragment call;
    private GridView grid;

    @Before
    public void start() throws Exception {
        // The server and login come before MainActivity opens, and the tab must be picked before
        // the fragment lookup, since main_content holds the fragment of whichever tab is shown.
        TestSupport.startServer();
        TestSupport.login();
        main = TestSupport.open(MainActivity.class, null);
        MainTabsTest.tab(main, R.id.main_tuan);
        call = (CallFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // gv_child names the PullToRefreshGridView wrapper; the GridView that owns the adapter and
        // the cells is its refreshable view.
        grid = ((PullToRefreshGridView) call.getView().findViewById(R.id.gv_child)).getRefreshableView();
    }

    private View cell(int position) {
        // getChildAt counts from the first visible row, so position 12 with first visible 0 is
        // child 12, but with first visible 3 it is child 9; a position with no laid-out child
        // gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void tap(int position) {
        // The position doubles as the row id, so a listener reading either one sees the same
        // number.
        grid.performItemClick(cell(position), position, position);
    }

    private String status(int position) {
        return TestSupport.text(cell(position), R.id.tv_select);
    }

    @Test
    public void rollCallIsSavedAndRewarded() throws Exception {
        // The first load shows 12 rows and every cell starts with an empty status label.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("张小明", TestSupport.text(cell(0), R.id.tv_names));
        assertEquals("", status(0));
        // btn_3 picks a status that the following taps stamp onto all 12 cells; btn_4 then
        // switches the pick, so tapping cell 1 overwrites its status.
        call.getView().findViewById(R.id.btn_3).performClick();
        for (int i = 0; i < 12; i++) {
            tap(i);
        }
        call.getView().findViewById(R.id.btn_4).performClick();
        tap(1);
        assertEquals("请假", status(1));
        // Loading more with false appends 2 rows (12 to 14), and cell 1 must keep the status it
        // had before the append.
        TestSupport.load(call, "requestData", false);
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("请假", status(1));
        // Cell 0, which already shows a status, is handed to getView as the view to reuse for row
        // 12; the empty label shows the adapter resets the status rather than keeping the old
        // cell's text.
        View recycled = grid.getAdapter().getView(12, cell(0), grid);
        assertEquals("", TestSupport.text(recycled, R.id.tv_select));
        // Rows 12 and 13 take the status picked last, btn_4's, so all 14 rows have a status before
        // saving.
        tap(12);
        tap(13);
        call.getView().findViewById(R.id.save_button).performClick();
        TestSupport.settle();
        assertEquals("点名成功获得2个红旗", ShadowToast.getTextOfLatestToast());
        // The saved result is read back from the server tables: one sign row per child, and the
        // teacher's integral after the reward the toast reports.
        assertEquals(14, TestSupport.server.school.rows("signs").size());
        assertEquals("4", TestSupport.server.school.where("signs", "child_id", "2").get(0).get("status").getAsString());
        assertEquals(22, TestSupport.server.school.find("teachers", "1").get("integral").getAsInt());

        // A second save of the same roll call gets the plain success toast with no reward, and a
        // refresh with true rebuilds the cells from the saved rows, so both statuses show again.
        call.getView().findViewById(R.id.save_button).performClick();
        TestSupport.settle();
        assertEquals("点名成功", ShadowToast.getTextOfLatestToast());
        TestSupport.load(call, "requestData", true);
        assertEquals("入园", status(0));
        assertEquals("请假", status(1));
    }

    @Test
    public void failedLoadEndsTheSpinnerAndLoadMoreThenShowsPageOne() throws Exception {
        // With the server stopped, leaving and re-entering the tab creates a new CallFragment
        // whose first load fails.
        TestSupport.server.stop();
        MainTabsTest.tab(main, R.id.main_home);
        MainTabsTest.tab(main, R.id.main_tuan);
        CallFragment fresh = (CallFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TestSupport.server.start(5000, false);
        // After the restart, loading more on that fragment must show page one (12 rows) rather
        // than page two.
        TestSupport.load(fresh, "requestData", false);
        PullToRefreshGridView pull = (PullToRefreshGridView) fresh.getView().findViewById(R.id.gv_child);
        assertEquals(12, pull.getRefreshableView().getAdapter().getCount());

        // From here on, every students request fails with this message; the toast shows it with
        // one more character appended.
        TestSupport.server.route("wolfe/students", c -> {
            throw Reply.fail("加载失败");
        });
        // setRefreshing starts the pull spinner so the test can see the failed refresh end it.
        pull.setRefreshing();
        TestSupport.load(fresh, "requestData", true);
        assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());

        // Re-entering the tab again creates a fragment whose first load is refused by the failing
        // route; both the progress bar and its text must be hidden then.
        MainTabsTest.tab(main, R.id.main_home);
        MainTabsTest.tab(main, R.id.main_tuan);
        View refused = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        assertEquals(View.GONE, refused.findViewById(R.id.call_pb).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.call_pb_text).getVisibility());
    }

    @Test
    public void tapOrSaveWithoutStatusIsRefused() {
        // A tap before any status button is picked is refused with a toast and leaves the cell's
        // label empty.
        tap(0);
        assertEquals("请选择签到状态！", ShadowToast.getTextOfLatestToast());
        assertEquals("", status(0));
        // A save with nothing changed is refused too, and the server's signs table stays empty.
        call.getView().findViewById(R.id.save_button).performClick();
        TestSupport.settle();
        assertEquals("未作修改，无需保存！", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.server.school.rows("signs").isEmpty());
    }
}
