/*
 * Exercises the teacher app's child-related screens under Robolectric, against a test server that
 * is started and logged into before each test. The screens covered are the children list and
 * profile, daily flower giving, prize exchange and its records, and task sheets. Most tests open a
 * screen, check the first page of rows, then load another page and check the larger count. They
 * then tap rows, check boxes or buttons and verify the toast, the started intent, or the row
 * stored in the server's school tables. Small helpers here format seeded times, tap rows, open
 * screens over emptied tables and confirm the flower dialog.
 */
package com.example.teacher.children;

import static com.example.teacher.TestSupport.at;
import static com.example.teacher.TestSupport.empty;
import static com.example.teacher.TestSupport.list;
import static com.example.teacher.TestSupport.load;
import static com.example.teacher.TestSupport.login;
import static com.example.teacher.TestSupport.open;
import static com.example.teacher.TestSupport.pullUpAfterEmptyLoad;
import static com.example.teacher.TestSupport.row;
import static com.example.teacher.TestSupport.rows;
import static com.example.teacher.TestSupport.server;
import static com.example.teacher.TestSupport.settle;
import static com.example.teacher.TestSupport.startServer;
import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.server.Reply;
import com.example.teacher.ui.activity.MotherActivity;
import com.example.teacher.ui.activity.PrizeExchange;
import com.example.teacher.ui.activity.PrizeSwapActivity;
import com.example.teacher.ui.activity.RecordActivity;
import com.example.teacher.ui.activity.TaskActivity;
import com.example.teacher.ui.activity.XiangQingActivity;
import com.example.teacher.ui.activity.YouerActivity;
import com.example.teacher.utils.MyUrlUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Children, flowers, prizes, exchange records and task sheets, from their home-tab shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {
    /**
     * The logged-in teacher from login. The exchange test reads its integral after paying, so it
     * relies on this object seeing the balance the screen changed.
     */
    private JsonObject teacher;

    @Before
    public void setUp() throws Exception {
        // The server is started first because login runs against it.
        startServer();
        teacher = login();
    }

    /** The day of a seeded row's time as the screens show it. */
    private static String day(String table, String id) {
        // Builds the expected date from the seeded row's own "time" value, so the assertion does
        // not depend on when the seed was made.
        return at("yyyy-MM-dd", server.school.find(table, id).get("time").getAsLong());
    }

    private static Intent clickRow(Activity screen, ListView list, int index) {
        // ListView positions count header views, so the data index is offset by the header count.
        // Without the offset the click would land one row early on lists that have a
        // pull-to-refresh header. Returns the intent the click started, read from the screen's
        // shadow.
        list.performItemClick(row(list, index), list.getHeaderViewsCount() + index, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void titleAroundAGivenViewHasItsBackImage() {
        // Only get() is called, so no lifecycle method runs. Setting a bare View as content must
        // by itself be enough for the iv_left field to hold the left_image view.
        YouerActivity screen = Robolectric.buildActivity(YouerActivity.class).get();
        screen.setContentView(new View(screen));
        assertSame(screen.findViewById(R.id.left_image), ReflectionHelpers.getField(screen, "iv_left"));
    }

    @Test
    public void childrenListOpensProfileCallsGuardianAndShowsFlowerRecords() {
        YouerActivity screen = open(YouerActivity.class, null);
        ListView list = list(screen, R.id.pull_refresh_list);
        // Ten rows is the first page. The second line checks the first child's flower count, which
        // is 1 before the giving test adds to it.
        assertEquals(10, rows(list));
        assertEquals("张小明", text(row(list, 0), R.id.tv_namee));
        assertEquals("1朵", text(row(list, 0), R.id.tv_duo));
        assertEquals("对花生过敏", text(row(list, 0), R.id.tv_shi));
        // Passing false asks for the next page. The count growing from 10 to 14 shows the rows are
        // appended rather than replacing page one.
        screen.getDataFromServer(false);
        // Lets the asynchronous reply reach the list before rows are counted.
        settle();
        assertEquals(14, rows(list));

        // Data index 1 is the second child, whose id travels as the "stuId" string extra.
        Intent intent = clickRow(screen, list, 1);
        assertEquals("2", intent.getStringExtra("stuId"));
        XiangQingActivity detail = open(XiangQingActivity.class, intent);
        // Age is worked out from the birth date so the check does not age. For example, on
        // 2025-03-06 the whole years are 4, and from 2025-03-07 they are 5.
        int age = Period.between(LocalDate.parse("2020-03-07"), LocalDate.now()).getYears();
        assertEquals("李小红", text(detail, R.id.tv_xiangqing_name));
        assertEquals(" 女  " + age + "岁", text(detail, R.id.tv_sex));
        assertEquals("昵称: 红红", text(detail, R.id.tv_nic));
        assertEquals("小红花: 2朵", text(detail, R.id.flower));
        assertEquals("父亲: 李爸爸", text(detail, R.id.father));
        assertEquals("母亲: 李妈妈", text(detail, R.id.mother));
        assertEquals("地址: 海淀区学院路2号", text(detail, R.id.address));
        assertEquals("注意事项: 无", text(detail, R.id.tv_content));
        // Tapping iv_phone_ma must start an ACTION_CALL intent with a tel: URI carrying the seeded
        // number.
        detail.findViewById(R.id.iv_phone_ma).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13920000002", call.getDataString());
        ListView records = (ListView) detail.findViewById(R.id.lv_lsitview);
        // The profile lists this child's two flower records, and the first laid-out row must carry
        // the day of seeded record 3.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("小红花 +1朵", text(records.getChildAt(0), R.id.tv_mode));
        assertEquals(day("flower_records", "3"), text(records.getChildAt(0), R.id.tv_time));

        // A profile for the third child must still fill in its own address line.
        XiangQingActivity oneGuardian = open(XiangQingActivity.class, clickRow(screen, list, 2));
        assertEquals("地址: 海淀区学院路3号", text(oneGuardian, R.id.address));
    }

    @Test
    public void givingFlowersCountsEveryPickedChildAndIsStored() throws Exception {
        PrizeSwapActivity screen = open(PrizeSwapActivity.class, null);
        // The header shows today's date in the yyyy年MM月dd日 pattern, and 20 flowers remain before
        // any are given.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(screen, R.id.tv_times));
        assertEquals("还剩20朵", text(screen, R.id.tv_shengyu));
        screen.findViewById(R.id.bt_song).performClick();
        assertEquals("请点击送花", ShadowToast.getTextOfLatestToast());
        ListView list = list(screen, R.id.lv_prize);
        assertEquals(10, rows(list));
        // Loads a second page by calling requestData with false, taking the list from 10 to 14
        // rows.
        load(screen, "requestData", false);
        assertEquals(14, rows(list));

        // check2 on the first child and check3 on the second pick 2 + 3 = 5 flowers, so 20 − 5
        // leaves 15.
        row(list, 0).findViewById(R.id.check2_select).performClick();
        row(list, 1).findViewById(R.id.check3_select).performClick();
        assertEquals("还剩15朵", text(screen, R.id.tv_shengyu));
        send(screen);
        assertEquals("奖励成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Stored counts grow by the picks: child 1 goes from 1 to 3 and child 2 from 2 to 5.
        assertEquals("3", server.school.find("children", "1").get("flowers").getAsString());
        assertEquals("5", server.school.find("children", "2").get("flowers").getAsString());

        PrizeSwapActivity again = open(PrizeSwapActivity.class, null);
        // A fresh screen still shows 15, so the day's remaining quota comes from stored data
        // rather than screen state.
        assertEquals("还剩15朵", text(again, R.id.tv_shengyu));
        View first = row(list(again, R.id.lv_prize), 0);
        CheckBox second = (CheckBox) first.findViewById(R.id.check2_select);
        CheckBox third = (CheckBox) first.findViewById(R.id.check3_select);
        // The first child's earlier gift of 2 stays checked and locked, while check3 stays open
        // for more.
        assertTrue(second.isChecked() && !second.isEnabled());
        assertTrue(!third.isChecked() && third.isEnabled());
    }

    /** Empties the tables while a screen opens, then puts their rows back. */
    private static <T extends Activity> T openWithout(Class<T> type, String... tables) {
        Runnable refill = empty(tables);
        T screen = open(type, null);
        // Refilling only after open returns means just the first load sees empty tables, and later
        // page loads find the rows again.
        refill.run();
        return screen;
    }

    /** Taps 送花 and confirms the dialog. */
    private static void send(PrizeSwapActivity screen) {
        screen.findViewById(R.id.bt_song).performClick();
        // The confirm button sits in the dialog's own layout, so it is found by id rather than as
        // a standard dialog button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_send_ok).performClick();
        settle();
    }

    @Test
    public void loadingMoreAfterAFailedFirstLoadShowsPageOneAndFlowersCanStillBeSent() {
        // Every request to flowers1/nums fails, so the remaining-flowers figure never arrives.
        server.route("flowers1/nums", c -> {
            throw Reply.fail("加载失败");
        });
        PrizeSwapActivity flowers = openWithout(PrizeSwapActivity.class, "children");
        // With the first load empty, loading more must show page one (10 rows) rather than skip to
        // page two.
        load(flowers, "requestData", false);
        ListView list = list(flowers, R.id.lv_prize);
        assertEquals(10, rows(list));
        // check1 gives child 1 a single flower, so its stored count goes from 1 to 2 even though
        // the remaining count failed to load.
        row(list, 0).findViewById(R.id.check1_select).performClick();
        send(flowers);
        assertEquals("奖励成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.school.find("children", "1").get("flowers").getAsString());
    }

    @Test
    public void flowersPickedBeyondWhatIsLeftAreCutBack() {
        // Sets the daily quota to 5 before the screen opens, so the screen reads the smaller
        // quota.
        server.school.rows("flower_quota").get(0).addProperty("daily", "5");
        PrizeSwapActivity screen = open(PrizeSwapActivity.class, null);
        ListView list = list(screen, R.id.lv_prize);
        // The first check4 takes 4 of the 5 flowers. The second child's check4 wants 4 more, but
        // only 1 is left.
        row(list, 0).findViewById(R.id.check4_select).performClick();
        row(list, 1).findViewById(R.id.check4_select).performClick();
        assertEquals("还剩0朵", text(screen, R.id.tv_shengyu));
        // The cut-back shows as check1 checked and check2 not, and the second child's stored count
        // goes from 2 to 3.
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.check1_select)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.check2_select)).isChecked());
        send(screen);
        assertEquals("奖励成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.school.find("children", "2").get("flowers").getAsString());
    }

    @Test
    public void exchangingAPrizeTakesRedFlagsAndRefusesWhatTheBalanceCannotPay() {
        PrizeExchange screen = open(PrizeExchange.class, null);
        ListView list = list(screen, R.id.pull_refresh_list);
        assertEquals(10, rows(list));
        assertEquals("拼图", text(row(list, 4), R.id.tv_commodity));
        // The fifth prize costs 12 red flags.
        assertEquals("需要12个", text(row(list, 4), R.id.tv_geshu));
        screen.getDataFromServer(false);
        settle();
        assertEquals(12, rows(list));

        // Exchanging it leaves the balance at 8 and adds a row to the exchange records, which grow
        // from 12 to 13.
        row(list, 4).findViewById(R.id.tv_exchange).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, teacher.get("integral").getAsInt());
        assertEquals(13, server.school.rows("prize_exchanges").size());

        row(list, 2).findViewById(R.id.tv_exchange).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The third prize cannot be paid: 8 in hand and 2 short means it costs 10. The balance
        // stays at 8 after the refusal.
        assertEquals("红旗不足,还差2个", ShadowToast.getTextOfLatestToast());
        assertEquals(8, teacher.get("integral").getAsInt());

        // The right-hand title action opens the exchange records.
        screen.tv_right.performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeRecordsShowNewestFirst() {
        RecordActivity screen = open(RecordActivity.class, null);
        ListView list = list(screen, R.id.pull_refresh_list);
        assertEquals(10, rows(list));
        // Row 0 must match seeded exchange 12, the last of the twelve that the second page brings
        // in.
        assertEquals("毛绒熊", text(row(list, 0), R.id.tv_record_name));
        assertEquals("15个红旗", text(row(list, 0), R.id.tv_integral));
        assertEquals(day("prize_exchanges", "12"), text(row(list, 0), R.id.tv_record_time));
        screen.getDataFromServer(false);
        settle();
        assertEquals(12, rows(list));
    }

    @Test
    public void listsPulledUpAfterAnEmptyFirstLoadShowPageOne() {
        // Each list screen is pulled up after an empty first load and must show page one, which is
        // 10 rows.
        assertEquals(10, rows(pullUpAfterEmptyLoad(YouerActivity.class, "children")));
        assertEquals(10, rows(pullUpAfterEmptyLoad(RecordActivity.class, "prize_exchanges")));
        assertEquals(10, rows(pullUpAfterEmptyLoad(TaskActivity.class, "tasks")));
        assertEquals(10, rows(pullUpAfterEmptyLoad(PrizeExchange.class, "prizes")));
    }

    @Test
    public void taskSheetShowsItsImagesAndIsMarkedRead() {
        TaskActivity screen = open(TaskActivity.class, null);
        ListView list = list(screen, R.id.pull_refresh_list);
        assertEquals(10, rows(list));
        // Row 0 is seeded task 12, showing its title, its sender and its day.
        assertEquals("观察月亮", text(row(list, 0), R.id.tv_wancheng));
        assertEquals("丽丽爸爸", text(row(list, 0), R.id.tv_task));
        assertEquals(day("tasks", "12"), text(row(list, 0), R.id.tv_tim));
        screen.getDataFromServer(false);
        settle();
        assertEquals(12, rows(list));

        // Pausing the loader keeps image requests queued, so each pager view still reports the URI
        // it is waiting for.
        ImageLoader.getInstance().pause();
        ActivityController<MotherActivity> shown = Robolectric.buildActivity(MotherActivity.class, clickRow(screen, list, 0)).setup();
        settle();
        MotherActivity sheet = shown.get();
        assertEquals("丽丽爸爸", text(sheet, R.id.title_tv));
        assertEquals("观察月亮", text(sheet, R.id.tv_title_task));
        assertEquals("请家长和孩子一起完成“观察月亮”,拍照上传。", text(sheet, R.id.tv_over));
        ViewPager pager = (ViewPager) sheet.findViewById(R.id.vp_pager);
        Set<String> loading = new HashSet<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i));
            // The loader's key is the URI followed by "_" and the target size, so cutting at the
            // last underscore leaves the URI. A set is used so the order of the pager's child
            // views and any repeated pages do not matter.
            loading.add(key.substring(0, key.lastIndexOf('_')));
        }
        ImageLoader.getInstance().resume();
        assertEquals(new HashSet<String>(Arrays.asList(MyUrlUtils.getFullURL("files/children-task1.png"),
                MyUrlUtils.getFullURL("files/children-task2.png"))), loading);

        // Marking the sheet read toasts 已读 and stores status "1" on task 12.
        sheet.findViewById(R.id.bt_button).performClick();
        settle();
        assertEquals("已读", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.school.find("tasks", "12").get("status").getAsString());
        int page = pager.getCurrentItem();
        // After the screen is destroyed, thirty seconds of main-looper time must not move the
        // pager, so nothing the screen posted keeps paging it.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(page, pager.getCurrentItem());
        TaskActivity again = open(TaskActivity.class, null);
        ListView reopened = list(again, R.id.pull_refresh_list);
        // On reopening, the read task's title is black and its sheet hides the read button.
        assertEquals(Color.BLACK, ((TextView) row(reopened, 0).findViewById(R.id.tv_wancheng)).getCurrentTextColor());
        MotherActivity read = open(MotherActivity.class, clickRow(again, reopened, 0));
        assertFalse(read.findViewById(R.id.bt_button).getVisibility() == View.VISIBLE);
        // Row 0's view is passed back as the convert view for the unread second task. This checks
        // the adapter sets the gray color itself rather than keeping the recycled black.
        View unread = reopened.getAdapter().getView(reopened.getHeaderViewsCount() + 1, row(reopened, 0), reopened);
        assertEquals(Color.parseColor("#999999"), ((TextView) unread.findViewById(R.id.tv_wancheng)).getCurrentTextColor());
    }
}
