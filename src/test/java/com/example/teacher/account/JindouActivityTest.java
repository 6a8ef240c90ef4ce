/*
 * Robolectric test of the red-flag screens against a fresh stub server, with the seeded teacher
 * logged in. It covers JindouActivity's balance and rules page, then JinDouInfor's paged history,
 * including a load-more after an empty first load.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.http.NetConfig;
import com.example.teacher.ui.activity.JinDouInfor;
import com.example.teacher.ui.activity.JindouActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The red-flag balance (with flags awarded elsewhere), the rules page and the paged history. */
@RunWith(RobolectricTestRunner.class)
public class JindouActivityTest {

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void showsBalanceRulesAndHistory() throws Exception {
        JsonObject teacher = TestSupport.login();
        TestSupport.server.school.award(teacher, 3, "点名获得红旗");

        JindouActivity activity = TestSupport.open(JindouActivity.class, null);
        // Expects 23, which counts the 3 flags just awarded.
        assertEquals("23", TestSupport.text(activity, R.id.textView1));
        String rules = shadowOf((WebView) activity.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertEquals(NetConfig.WEBXISNG, rules);
        // Robolectric's WebView loads nothing, so the rules URL is fetched directly to check its
        // text.
        assertTrue(TestSupport.page(rules).contains("每天完成点名"));

        activity.findViewById(R.id.tv_xiangqing).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        JinDouInfor history = TestSupport.open(JinDouInfor.class, next);
        ListView list = TestSupport.list(history, R.id.pull_refresh_list);
        assertEquals(15, TestSupport.rows(list));
        // Position 0 of this adapter is the list's header, so position 1 is the first data row;
        // that row is the award of 3.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("+3", TestSupport.text(first, R.id.tv_xiaohonghua));
        assertEquals("点名获得红旗", TestSupport.text(first, R.id.tv_content));

        history.getDataFromServer(false);
        TestSupport.settle();
        // The pull-up appends a second page: 6 more rows after the first 15.
        assertEquals(21, TestSupport.rows(list));
    }

    @Test
    public void loadingMoreAfterAnEmptyFirstPageShowsPageOne() {
        TestSupport.login();
        // Pulling up after a first load that found nothing yields page one's 15 rows, not an empty
        // second page.
        assertEquals(15, TestSupport.rows(TestSupport.pullUpAfterEmptyLoad(JinDouInfor.class, "integral_log")));
    }
}
