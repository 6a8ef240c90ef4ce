/*
 * Covers the lesson-plan screens: the paged list, deleting, publishing and editing plans with
 * their rows, the details view and rating children. Each test runs against the local test server,
 * and its plans, plan_items and plan_ratings tables are checked afterwards. setUp starts the
 * server and logs in, keeping the teacher record so the reward points can be read after
 * publishing. The helpers follow the app's navigation: next() opens the activity the current
 * screen started, with that screen's intent. type() enters text key by key with the looper idled,
 * and watchers() counts an EditText's text listeners by reflection.
 */
package com.example.teacher.plans;

import static com.example.teacher.TestSupport.at;
import static com.example.teacher.TestSupport.list;
import static com.example.teacher.TestSupport.login;
import static com.example.teacher.TestSupport.pullUpAfterEmptyLoad;
import static com.example.teacher.TestSupport.open;
import static com.example.teacher.TestSupport.row;
import static com.example.teacher.TestSupport.rows;
import static com.example.teacher.TestSupport.server;
import static com.example.teacher.TestSupport.settle;
import static com.example.teacher.TestSupport.startServer;
import static com.example.teacher.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.teacher.R;
import com.example.teacher.ui.activity.EditActivity;
import com.example.teacher.ui.activity.JaoAnEditActivity;
import com.example.teacher.ui.activity.JaoAnManagerActivity;
import com.example.teacher.ui.activity.TeachActivity;
import com.example.teacher.ui.activity.TeachDetailsActivity;
import com.example.teacher.ui.activity.TechAssessActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Lesson plans from the home shortcut 教案 (TeachActivity, no extras). */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * The teacher record returned by login; its integral field is read after publishing to check
     * the points awarded.
     */
    private JsonObject teacher;

    @Before
    public void setUp() throws Exception {
        startServer();
        teacher = login();
    }

    private static ListView listOf(Activity screen) {
        return list(screen, R.id.pull_refresh_list);
    }

    /**
     * Asserts that the screen started the expected activity, then opens it with that exact intent
     * so its extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Types one character at a time into a field the user has tapped. */
    private static void type(EditText field, String text) {
        // Focus comes first, as after a tap. The looper is idled after each character so anything
        // that reacts to text changes runs once per keystroke, as during real typing.
        field.requestFocus();
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int watchers(EditText field) throws Exception {
        // mListeners is TextView's private list of TextWatchers, read by reflection because there
        // is no public getter; this ties the helper to that internal field name.
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(field)).size();
    }

    private static List<JsonObject> items(String planId) {
        return server.school.where("plan_items", "plan_id", planId);
    }

    @Test
    public void pullUpAfterAnEmptyFirstLoadShowsPageOne() {
        // After an empty first load, a pull-up must still show one full first page of 15 rows.
        assertEquals(15, rows(pullUpAfterEmptyLoad(TeachActivity.class, "plans")));
    }

    @Test
    public void listsPagesAndDeletesPlans() {
        TeachActivity screen = open(TeachActivity.class, null);
        ListView list = listOf(screen);
        // The first load shows 15 of the 18 plans, newest first. Plan 18 heads the list with its
        // title and its time formatted as yyyy-MM-dd.
        assertEquals(15, rows(list));
        JsonObject newest = server.school.find("plans", "18");
        assertEquals(newest.get("title").getAsString(), text(row(list, 0), R.id.tv_wenname));
        assertEquals(at("yyyy-MM-dd", newest.get("time").getAsLong()), text(row(list, 0), R.id.tv_bianji_time));

        // Loading with false appends the remaining three plans, so 15 + 3 = 18 rows.
        screen.getDataFromServer(false);
        settle();
        assertEquals(18, rows(list));

        // Deleting asks for confirmation. After the positive button the row leaves the list, and
        // the server drops both the plan and its items.
        row(list, 0).findViewById(R.id.v_delect).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(17, rows(list));
        assertNull(server.school.find("plans", "18"));
        assertTrue(items("18").isEmpty());
    }

    @Test
    public void publishesAPlanWithTwoRows() {
        TeachActivity list = open(TeachActivity.class, null);
        // The add button opens the publishing screen; next() checks the started class before
        // building it.
        list.findViewById(R.id.rl_right_add).performClick();
        JaoAnManagerActivity screen = next(list, JaoAnManagerActivity.class);

        EditText title = (EditText) screen.findViewById(R.id.et_title_content);
        // Tapping the title opens a date-time picker. DatePicker months are zero-based, so month
        // index 3 appears as 04 in the "yyyy-MM-dd HH:mm" title it writes.
        title.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 3, 20);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setHour(10);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2026-04-20 10:30", title.getText().toString());

        ((EditText) screen.findViewById(R.id.tv_fansi)).setText("幼儿兴趣很高");
        screen.findViewById(R.id.rl_dinaji).performClick();
        settle();
        View added = ((ListView) screen.findViewById(R.id.lv_add)).getChildAt(0);
        // The text goes into the row the add button just created, which is the list's first child.
        type((EditText) added.findViewById(R.id.et_mudi), "会说花的名字");
        type((EditText) added.findViewById(R.id.et_fansi), "要多带户外观察");
        screen.findViewById(R.id.tijiao_button).performClick();
        settle();

        // The toast names two red flags, and the teacher's integral must then read 22.
        assertEquals("发布成功获得2个红旗", ShadowToast.getTextOfLatestToast());
        assertEquals(22, teacher.get("integral").getAsInt());
        // The plan is found by its title, which is the date-time picked above.
        JsonObject plan = server.school.where("plans", "title", "2026-04-20 10:30").get(0);
        List<JsonObject> items = items(plan.get("id").getAsString());
        assertEquals(2, items.size());
        assertEquals("", items.get(0).get("purpose").getAsString());
        assertEquals("要多带户外观察", items.get(1).get("reflection").getAsString());
    }

    @Test
    public void refusesAnEmptyTitle() {
        // Built without an intent, so the screen starts with an empty title.
        JaoAnManagerActivity screen = Robolectric.buildActivity(JaoAnManagerActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_moban)).setText("认识春天");
        screen.findViewById(R.id.tijiao_button).performClick();
        settle();
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
        // Nothing is stored: the plans table still holds its 18 rows.
        assertEquals(18, server.school.rows("plans").size());
    }

    @Test
    public void rowsKeepTheirTextWhenRowViewsAreReused() {
        JaoAnManagerActivity screen = Robolectric.buildActivity(JaoAnManagerActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_title_content)).setText("2026-05-06 09:00");
        ((EditText) screen.findViewById(R.id.tv_moban)).setText("认识春天");
        // Two clicks add two rows, which become items 1 and 2 after the screen-level item 0.
        screen.findViewById(R.id.rl_dinaji).performClick();
        screen.findViewById(R.id.rl_dinaji).performClick();
        settle();
        ListView lines = (ListView) screen.findViewById(R.id.lv_add);
        View first = lines.getChildAt(0);
        View second = lines.getChildAt(1);
        type((EditText) first.findViewById(R.id.et_mudi), "看柳树");
        type((EditText) second.findViewById(R.id.et_mudi), "找燕子");
        // Calling getView with each other's views as convertView imitates ListView recycling. The
        // typed text must stay with its row position, not with the reused view.
        lines.getAdapter().getView(1, first, lines);
        lines.getAdapter().getView(0, second, lines);
        screen.findViewById(R.id.tijiao_button).performClick();
        settle();

        // Item 0 comes from the screen fields, with tv_moban as purpose and no reflection. Items 1
        // and 2 keep the text typed into each row despite the swapped views.
        List<JsonObject> items = items(server.school.where("plans", "title", "2026-05-06 09:00").get(0).get("id").getAsString());
        assertEquals("认识春天", items.get(0).get("purpose").getAsString());
        assertEquals("", items.get(0).get("reflection").getAsString());
        assertEquals("看柳树", items.get(1).get("purpose").getAsString());
        assertEquals("找燕子", items.get(2).get("purpose").getAsString());
    }

    @Test
    public void editsRowsAndAddsOne() throws Exception {
        TeachActivity list = open(TeachActivity.class, null);
        // The edit link on the first row, plan 18, opens the editing screen for that plan.
        row(listOf(list), 0).findViewById(R.id.tv_edte).performClick();
        JaoAnEditActivity screen = next(list, JaoAnEditActivity.class);
        assertEquals(server.school.find("plans", "18").get("title").getAsString(), text(screen, R.id.et_title_content));

        ListView lines = (ListView) screen.findViewById(R.id.lv_add);
        // The second child is the plan's second stored row, so the new text must end up as the
        // purpose of items("18").get(1).
        EditText purpose = (EditText) lines.getChildAt(1).findViewById(R.id.et_mudi);
        type(purpose, "幼儿能说出十种颜色的名字");
        // Each keystroke used to triple the field's TextWatchers (3^12 here), stalling the screen.
        assertTrue(watchers(purpose) <= 2);
        // Adding a row gives a third item. Its reflection is never typed and must be stored as an
        // empty string.
        screen.findViewById(R.id.rl_dinaji).performClick();
        settle();
        type((EditText) lines.getChildAt(2).findViewById(R.id.et_mudi), "新的目的");
        screen.findViewById(R.id.tijiao_button).performClick();
        settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> items = items("18");
        // After saving, plan 18 has exactly three items: the two edited rows and the new one.
        assertEquals(3, items.size());
        assertEquals("幼儿能说出十种颜色的名字", items.get(1).get("purpose").getAsString());
        assertEquals("新的目的", items.get(2).get("purpose").getAsString());
        assertEquals("", items.get(2).get("reflection").getAsString());
    }

    @Test
    public void aPlanThatFailedToLoadSendsNothing() {
        // Plan 999 does not exist on the server, so its load fails and submitting must leave the
        // screen open.
        JaoAnEditActivity screen = open(JaoAnEditActivity.class, new Intent().putExtra("teachId", "999"));
        ((EditText) screen.findViewById(R.id.et_title_content)).setText("新标题");
        screen.findViewById(R.id.tijiao_button).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rowTextStaysWithItsRowAndFocusAddsNoWatchers() throws Exception {
        // The second row's stored purpose is kept so it can be checked as unchanged after the
        // views are swapped.
        String second = items("18").get(1).get("purpose").getAsString();
        JaoAnEditActivity screen = open(JaoAnEditActivity.class, new Intent().putExtra("teachId", "18"));
        ListView lines = (ListView) screen.findViewById(R.id.lv_add);
        View firstRow = lines.getChildAt(0);
        EditText purpose = (EditText) firstRow.findViewById(R.id.et_mudi);
        type(purpose, "看柳树");
        // The count after typing is the baseline; three focus round trips afterwards must not
        // change it.
        int typed = watchers(purpose);
        for (int i = 0; i < 3; i++) {
            purpose.clearFocus();
            purpose.requestFocus();
        }
        assertEquals(typed, watchers(purpose));
        View secondRow = lines.getChildAt(1);
        // Same recycling imitation as in the publishing test, here on rows loaded from the server.
        lines.getAdapter().getView(1, firstRow, lines);
        lines.getAdapter().getView(0, secondRow, lines);
        screen.findViewById(R.id.tijiao_button).performClick();
        settle();

        assertEquals("看柳树", items("18").get(0).get("purpose").getAsString());
        assertEquals(second, items("18").get(1).get("purpose").getAsString());
    }

    @Test
    public void showsDetailsAndOpensRating() {
        TeachActivity list = open(TeachActivity.class, null);
        listOf(list).performItemClick(row(listOf(list), 0), 1, 0);
        TeachDetailsActivity screen = next(list, TeachDetailsActivity.class);
        assertEquals(server.school.find("plans", "18").get("title").getAsString(), text(screen, R.id.tv_detail_tile));
        // Each of the plan's two items is shown as one entry, with its purpose and its reflection.
        ListView shown = (ListView) screen.findViewById(R.id.lv_shard1);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals(items("18").get(0).get("purpose").getAsString(), text(shown.getChildAt(0), R.id.tv_detail_mudi));
        assertEquals(items("18").get(1).get("reflection").getAsString(), text(shown.getChildAt(1), R.id.tv_detail_fansi));

        // The rating link on the second entry starts the rating screen for plan 18 with cid 36.
        // cid is the value under which ratings are stored as item_id.
        shown.getChildAt(1).findViewById(R.id.rl_detail_pj).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(TechAssessActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("18", rate.getStringExtra("teachId"));
        assertEquals("36", rate.getStringExtra("cid"));
    }

    /**
     * Reads the solid background colour of a child's name cell; the cast requires the adapter to
     * set a plain colour.
     */
    private static int background(GridView grid, int position) {
        return ((ColorDrawable) grid.getChildAt(position).findViewById(R.id.tv_name).getBackground()).getColor();
    }

    @Test
    public void ratesTickedChildren() {
        Intent intent = new Intent().putExtra("teachId", "18").putExtra("cid", "35");
        TechAssessActivity screen = open(TechAssessActivity.class, intent);
        GridView grid = (GridView) screen.findViewById(R.id.gv_teach);
        // The class lists 14 children. Green marks a child already rated for this item and red one
        // not yet rated.
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("张小明", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals(Color.GREEN, background(grid, 0));
        assertEquals(Color.RED, background(grid, 1));

        grid.getChildAt(2).findViewById(R.id.cb_choose).performClick();
        grid.getChildAt(3).findViewById(R.id.cb_choose).performClick();
        // Reusing the ticked cell for position 4 must show it unticked, and handing it back to
        // position 2 must show the tick again. Ticks therefore follow positions, not views.
        View recycled = grid.getAdapter().getView(4, grid.getChildAt(2), grid);
        assertFalse(((CheckBox) recycled.findViewById(R.id.cb_choose)).isChecked());
        assertTrue(((CheckBox) grid.getAdapter().getView(2, recycled, grid).findViewById(R.id.cb_choose)).isChecked());
        screen.findViewById(R.id.tv_good).performClick();
        settle();

        // The two ticked children add two ratings to the two already stored for item 35, making 4,
        // and both cells turn green.
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.school.where("plan_ratings", "item_id", "35").size());
        assertEquals(Color.GREEN, background(grid, 2));
        assertEquals(Color.GREEN, background(grid, 3));
    }

    @Test
    public void asksToTickChildrenFirst() {
        Intent intent = new Intent().putExtra("teachId", "18").putExtra("cid", "35");
        TechAssessActivity screen = open(TechAssessActivity.class, intent);
        screen.findViewById(R.id.tv_bad).performClick();
        settle();
        assertEquals("请选择要评论的学生", ShadowToast.getTextOfLatestToast());
        // With nothing ticked the request is refused, and the stored ratings stay at 2.
        assertEquals(2, server.school.where("plan_ratings", "item_id", "35").size());
    }

    @Test
    public void editScreenShowsItsTenRows() {
        // Opened without extras, the screen's list is expected to hold ten rows.
        assertEquals(10, ((ListView) open(EditActivity.class, null).findViewById(R.id.lv_edit1)).getCount());
    }
}
