/*
 * Exercises the activity-management screen against the stub server. Tab 0 lists published and
 * approved applications, tab 1 those waiting for review, and tab 2 rejected ones. Each tab is
 * reached through FragmentFactory.create(tab), which hands back the fragment the screen shows.
 * Tapping a row starts a detail screen that depends on the row's state. Applying adds a waiting
 * application, and uploading results for an approved one publishes it with a photo. Setup builds
 * and settles the screen after a login, and teardown destroys it.
 */
package com.example.teacher.activities;

import static com.example.teacher.TestSupport.empty;
import static com.example.teacher.TestSupport.load;
import static com.example.teacher.TestSupport.login;
import static com.example.teacher.TestSupport.open;
import static com.example.teacher.TestSupport.rows;
import static com.example.teacher.TestSupport.server;
import static com.example.teacher.TestSupport.settle;
import static com.example.teacher.TestSupport.startServer;
import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.ui.activity.AcManageActivity;
import com.example.teacher.ui.activity.ApplicationInActivity;
import com.example.teacher.ui.activity.ApplyActivity;
import com.example.teacher.ui.activity.ManagerCommActivity;
import com.example.teacher.ui.activity.ManagerUploadActivity;
import com.example.teacher.ui.mangerfragment.FinishFragment;
import com.example.teacher.ui.mangerfragment.FragmentFactory;
import com.example.teacher.ui.mangerfragment.WaitFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** Activity management tabs, applying for an activity, uploading an approved one's results. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManageTest {
    /**
     * Kept as a controller, not just the activity, so teardown and the empty-load test can drive
     * it through pause, stop and destroy.
     */
    private ActivityController<AcManageActivity> manage;

    @Before
    public void setUp() throws Exception {
        startServer();
        login();
        manage = Robolectric.buildActivity(AcManageActivity.class).setup();
        settle();
    }

    @After
    public void tearDown() {
        // FragmentFactory keeps its fragments for the process: the screen must let go of them
        manage.pause().stop().destroy();
    }

    static ListView list(int tab) {
        // The PullToRefreshListView wraps the real ListView; getRefreshableView returns the inner
        // one, whose adapter and item clicks the tests use.
        return ((PullToRefreshListView) FragmentFactory.create(tab).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Title and status label of a row (position 1 is the first, after the pull header). */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Joining title and status with a bar lets one assertEquals check both, for example
        // 读书日|已发布.
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_tongguo)).getText();
    }

    Intent tap(int tab, int position) {
        ListView list = list(tab);
        // The row's own view is passed as the clicked view and the position doubles as the id
        // argument; the result is whatever the click started, or null if it started nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(manage.get()).getNextStartedActivity();
    }

    /**
     * The tab strip's children are the tab labels in order, so child 1 is the waiting tab;
     * clicking one switches the pager, and settle runs before the caller reads that tab's list.
     */
    void showTab(int tab) {
        ((LinearLayout) manage.get().findViewById(R.id.pagerslidingtab)).getChildAt(tab).performClick();
        settle();
    }

    @Test
    public void tabsListApplicationsByStatusAndOpenTheirDetails() {
        ListView finish = list(0);
        // Fifteen rows on the first load; the load-more below brings it to 18, and the last of
        // those, at position 18, is an approved one.
        assertEquals(15, rows(finish));
        assertEquals("读书日|已发布", row(finish, 1));
        ((FinishFragment) FragmentFactory.create(0)).getDataFromServer(false);
        settle();
        assertEquals(18, rows(finish));
        assertEquals("春游踏青|已通过", row(finish, 18));

        // A published row opens ManagerCommActivity, which shows the stored title and type and two
        // result photos.
        Intent published = tap(0, 1);
        assertEquals(ManagerCommActivity.class.getName(), published.getComponent().getClassName());
        ManagerCommActivity comm = open(ManagerCommActivity.class, published);
        assertEquals("读书日", text(comm, R.id.et_title_ii));
        assertEquals("节日活动", text(comm, R.id.tv_title_ii));
        assertEquals(2, ((GridView) comm.findViewById(R.id.gv_success)).getAdapter().getCount());

        // A waiting row opens ApplicationInActivity, with its title, type and text filled in from
        // the server.
        showTab(1);
        assertEquals(3, rows(list(1)));
        assertEquals("水果拼盘|待审核", row(list(1), 1));
        Intent waiting = tap(1, 1);
        assertEquals(ApplicationInActivity.class.getName(), waiting.getComponent().getClassName());
        ApplicationInActivity detail = open(ApplicationInActivity.class, waiting);
        assertEquals("水果拼盘", text(detail, R.id.et_title_ii));
        assertEquals("亲子活动", text(detail, R.id.tv_title_ii));
        assertEquals("大一班水果拼盘,请家长配合准备。", text(detail, R.id.tv_cont));

        showTab(2);
        assertEquals(2, rows(list(2)));
        assertEquals("音乐会|未通过", row(list(2), 1));
        // A rejected row opens the same ApplicationInActivity as a waiting one.
        assertEquals(ApplicationInActivity.class.getName(), tap(2, 1).getComponent().getClassName());
    }

    @Test
    public void loadMoreAfterAnEmptyFirstLoadShowsPageOne() {
        // a fresh process: no tab has loaded yet
        manage.pause().stop().destroy();
        // Destroying first releases the old fragments; clearing the static cache then makes
        // FragmentFactory create new ones with no rows left from setUp's load.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FragmentFactory.class, "fragmentCache").clear();
        // While the table is empty the first load finds nothing; refill restores the rows before
        // the load-more, which must bring page one's 15 rows, not the 3 of page two.
        Runnable refill = empty("activities");
        manage = Robolectric.buildActivity(AcManageActivity.class).setup();
        settle();
        refill.run();
        load(FragmentFactory.create(0), "getDataFromServer", false);
        assertEquals(15, rows(list(0)));
        refill = empty("activities");
        // Showing tab 2 gives tabs 1 and 2 their first loads while the table is empty again, so
        // both load-mores must return page one: 3 waiting and 2 rejected.
        showTab(2);
        refill.run();
        load(FragmentFactory.create(1), "getDataFromServer", false);
        load(FragmentFactory.create(2), "getDataFromServer", false);
        assertEquals(3, rows(list(1)));
        assertEquals(2, rows(list(2)));
    }

    @Test
    public void applyStoresAWaitingApplication() {
        manage.get().findViewById(R.id.shenqing_button).performClick();
        Intent intent = shadowOf(manage.get()).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), intent.getComponent().getClassName());
        ApplyActivity apply = open(ApplyActivity.class, intent);
        ((EditText) apply.findViewById(R.id.et_title_ii)).setText("亲子运动会");
        ((EditText) apply.findViewById(R.id.rt_type)).setText("  ");
        // A whitespace-only type is refused with the empty-content toast, so blank text counts as
        // empty.
        apply.findViewById(R.id.btn_fabiao).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.rt_type)).setText("运动会");
        ((EditText) apply.findViewById(R.id.et_contents)).setText("周六上午在操场举行");
        apply.findViewById(R.id.btn_fabiao).performClick();
        settle();
        assertEquals("申请已提交,请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        JsonObject stored = server.school.where("activities", "title", "亲子运动会").get(0);
        // Status 0 is what the waiting tab lists: after getDataFromServer(true) it shows 4 rows,
        // with the new one first.
        assertEquals("0", stored.get("status").getAsString());
        assertEquals("周六上午在操场举行", stored.get("contents").getAsString());

        ((WaitFragment) FragmentFactory.create(1)).getDataFromServer(true);
        settle();
        assertEquals(4, rows(list(1)));
        assertEquals("亲子运动会|待审核", row(list(1), 1));
    }

    @Test
    public void uploadPublishesAnApprovedActivityWithPhotos() {
        // Position 9 is an approved row; tapping it starts ManagerUploadActivity for activity 10,
        // with the title filled in.
        Intent intent = tap(0, 9);
        assertEquals(ManagerUploadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("id"));
        ManagerUploadActivity upload = open(ManagerUploadActivity.class, intent);
        assertEquals("消防演练", text(upload, R.id.et_title_upload));
        ((EditText) upload.findViewById(R.id.et_contents_upload)).setText("孩子们学会了安全疏散");

        upload.findViewById(R.id.click_upload).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File("stubs/server/data/images/activities-photo1.png").getAbsoluteFile();
        // The picker's result carries a file URI to a fixture image, after which the upload grid
        // holds that one photo.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((GridView) upload.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        upload.findViewById(R.id.btn_upload).performClick();
        settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.school.find("activities", "10");
        // Publishing moves activity 10 to status 3 and records the image under a files/ path;
        // stripping that prefix finds the stored file, whose size must equal the picked photo's.
        assertEquals("3", stored.get("status").getAsString());
        String img = stored.getAsJsonArray("imgs").get(0).getAsString();
        assertEquals(photo.length(), server.school.file(img.substring("files/".length())).length());

        // After publishing, the screen starts ManagerCommActivity for the same activity, showing
        // the new text and one photo.
        Intent shown = shadowOf(upload).getNextStartedActivity();
        assertEquals("10", shown.getStringExtra("id"));
        ManagerCommActivity comm = open(ManagerCommActivity.class, shown);
        assertEquals("孩子们学会了安全疏散", text(comm, R.id.et_contents));
        assertEquals(1, ((GridView) comm.findViewById(R.id.gv_success)).getAdapter().getCount());
    }
}
