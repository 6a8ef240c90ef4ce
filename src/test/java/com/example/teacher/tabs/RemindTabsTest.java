/*
 * Walks the three pages of the reminder tab's ViewPager: activity reminders, homework reminders
 * and leave requests. Each test logs in and opens the tab, selects a page by its title, and counts
 * the list rows before and after loading more. Three of the four tests then tap the first row and
 * check the screen it starts. For the two reminder kinds, detail() builds that screen, checks the
 * URL its WebView loaded and fetches that page from the server to check its content.
 */
package com.example.teacher.tabs;

import static com.example.teacher.TestSupport.at;
import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.teacher.MainActivity;
import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.http.NetConfig;
import com.example.teacher.ui.activity.ActivityCallActivity;
import com.example.teacher.ui.activity.AskForLeaveActivity;
import com.example.teacher.ui.activity.WorkActivity;
import com.example.teacher.ui.fragment.ActivityCallFragment;
import com.example.teacher.ui.fragment.TestCallFragment;
import com.example.teacher.ui.fragment.WorkCallFragment;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activity reminders, homework reminders, leave requests: the reminder tab's pages. */
@RunWith(RobolectricTestRunner.class)
public class RemindTabsTest {
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        main = TestSupport.open(MainActivity.class, null);
        MainTabsTest.tab(main, R.id.main_find);
        // The pager is looked up once the tab is shown; a test that leaves and re-enters the tab
        // must look it up again, as the empty-load test does.
        pager = (ViewPager) main.findViewById(R.id.view_pager);
    }

    /** Opens a page by its title; answers the page's list. */
    private ListView page(int title, int index) {
        MainTabsTest.tab(main, title);
        // Clicking a title must move the pager to the given index, so a wrong title-to-page
        // mapping fails here.
        assertEquals(index, pager.getCurrentItem());
        return ((PullToRefreshListView) fragment(index).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private Fragment fragment(int index) {
        // The app's adapter must return the fragment already shown from getItem, since callers
        // read its view and call its load methods.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Taps the first row; answers the screen it starts. */
    private Intent tapFirst(ListView list) {
        // The pull-to-refresh list adds a header view at position 0, so the first data row is
        // child 1 at position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The reminder page the detail screen loads, as the server renders it. */
    private String detail(Class<? extends Activity> screen, Intent intent, String id) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The detail screen learns which reminder to show from the string extra id.
        assertEquals(id, intent.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_webviews)).getLastLoadedUrl();
        // The WebView must load REMIND_ITEM followed by id and then the stored login token, in
        // that order.
        assertEquals(NetConfig.REMIND_ITEM + "id=" + id + "&token=" + PrefUtils.getString("TOKEN", "", main), url);
        // The page is fetched through TestSupport so the test checks what the server renders for
        // exactly that URL.
        return TestSupport.page(url);
    }

    @Test
    public void activityRemindersPageAndOpen() throws Exception {
        ListView list = page(R.id.tab_remind, 0);
        // The first load shows 15 rows; loading more with false adds 2, giving 17.
        assertEquals(15, TestSupport.rows(list));
        View first = list.getChildAt(1);
        assertEquals("毕业照拍摄", text(first, R.id.tv_task));
        assertEquals("毕业照拍摄即将开始，请提前做好准备", text(first, R.id.tv_context));
        // The list shows Unix seconds as month-day and hour:minute, checked against at() with the
        // same pattern and seconds.
        assertEquals(at("MM-dd HH:mm", 1746237600), text(first, R.id.tv_time));
        ((ActivityCallFragment) fragment(0)).getDataFromServer(false);
        TestSupport.settle();
        assertEquals(17, TestSupport.rows(list));

        // The first row opens reminder 17, and opening it sets that reminder's read field to 1 on
        // the server.
        String html = detail(ActivityCallActivity.class, tapFirst(list), "17");
        assertTrue(html, html.contains("毕业照拍摄安排：请老师提前一天向家长发出通知"));
        assertEquals("1", TestSupport.server.school.find("reminds", "17").get("read").getAsString());
    }

    @Test
    public void homeworkRemindersPageAndOpen() throws Exception {
        ListView list = page(R.id.tab_work, 1);
        assertEquals(15, TestSupport.rows(list));
        assertEquals("手指操视频", text(list.getChildAt(1), R.id.tv_task));
        ((WorkCallFragment) fragment(1)).getDataFromServer(false);
        TestSupport.settle();
        assertEquals(17, TestSupport.rows(list));

        // The first homework row opens reminder 34 in WorkActivity, using the same URL rule as
        // activity reminders.
        String html = detail(WorkActivity.class, tapFirst(list), "34");
        assertTrue(html, html.contains("作业《手指操视频》已有家长提交"));
    }

    @Test
    public void loadMoreAfterAnEmptyFirstLoadShowsPageOne() {
        // Emptying reminds and leaves before re-entering the tab makes every page's first load
        // return no rows; refill puts the rows back.
        Runnable refill = TestSupport.empty("reminds", "leaves");
        MainTabsTest.tab(main, R.id.main_home);
        MainTabsTest.tab(main, R.id.main_find);
        pager = (ViewPager) main.findViewById(R.id.view_pager);
        ListView activity = page(R.id.tab_remind, 0);
        ListView work = page(R.id.tab_work, 1);
        ListView leave = page(R.id.tab_test, 2);
        refill.run();
        // Loading more after that empty start must show page one (15 rows) on each page rather
        // than skipping ahead.
        TestSupport.load(fragment(0), "getDataFromServer", false);
        TestSupport.load(fragment(1), "getDataFromServer", false);
        TestSupport.load(fragment(2), "getDataFromServer", false);
        assertEquals(15, TestSupport.rows(activity));
        assertEquals(15, TestSupport.rows(work));
        assertEquals(15, TestSupport.rows(leave));
    }

    @Test
    public void leaveRequestsPageAndOpen() {
        ListView list = page(R.id.tab_test, 2);
        assertEquals(15, TestSupport.rows(list));
        View first = list.getChildAt(1);
        // A leave row shows child and parent on one line, and the leave span as two full
        // date-times joined into one string.
        assertEquals("王小刚  家长：王爸爸", text(first, R.id.tv_task));
        assertEquals(at("yyyy-MM-dd HH:mm", 1747440000) + " 至 " + at("yyyy-MM-dd HH:mm", 1747558800), text(first, R.id.tv_time));
        ((TestCallFragment) fragment(2)).getDataFromServer(false);
        TestSupport.settle();
        assertEquals(17, TestSupport.rows(list));

        Intent intent = tapFirst(list);
        assertEquals(AskForLeaveActivity.class.getName(), intent.getComponent().getClassName());
        // The leave screen is filled from the tapped row's intent: name, start, end and reason.
        AskForLeaveActivity leave = TestSupport.open(AskForLeaveActivity.class, intent);
        assertEquals("王小刚", text(leave, R.id.tv_name_askf));
        assertEquals(at("yyyy-MM-dd HH:mm", 1747440000), text(leave, R.id.tv_leave_time));
        assertEquals(at("yyyy-MM-dd HH:mm", 1747558800), text(leave, R.id.tv_bane_time));
        assertEquals("回老家探亲", text(leave, R.id.et_account_xiang));
        // getStrTime turns the formatted start back into Unix seconds, so the round trip must give
        // back the original number.
        assertEquals("1747440000", TimeUtils.getStrTime(at("yyyy-MM-dd HH:mm:ss", 1747440000)));
    }
}
