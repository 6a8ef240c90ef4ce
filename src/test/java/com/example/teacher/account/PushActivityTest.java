/*
 * Drives the received-messages screen against the stub server after a login. The first load shows
 * ten rows, and a load-more brings the list to every status-3 reminder. Tapping a row starts
 * PushWebActivity, whose WebView must load the item URL built from the row's id and the stored
 * token, and the page served there must contain the row's title. A second test checks that a
 * load-more after an empty first load shows page one.
 */
package com.example.teacher.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.teacher.R;
import com.example.teacher.TestSupport;
import com.example.teacher.http.NetConfig;
import com.example.teacher.ui.activity.PushActivity;
import com.example.teacher.ui.activity.PushWebActivity;
import com.example.teacher.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Received messages (status 3 reminders), their second page, and one message's page. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
    }

    @Test
    public void listsMessagesAndOpensOnesPage() throws Exception {
        PushActivity activity = TestSupport.open(PushActivity.class, null);
        ListView list = TestSupport.list(activity, R.id.pull_refresh_list);
        assertEquals(10, TestSupport.rows(list));

        activity.getDataFromServer(false);
        TestSupport.settle();
        // The expected total is counted from the server's own reminds table filtered to status 3,
        // so the assertion follows the fixture rather than a fixed number.
        assertEquals(TestSupport.server.school.where("reminds", "status", "3").size(), TestSupport.rows(list));

        // Position 1 is the first message after the pull header; its title is read before the
        // click so the detail page can be checked against it.
        String title = TestSupport.text(list.getAdapter().getView(1, null, list), R.id.tv_task);
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        PushWebActivity page = Robolectric.buildActivity(PushWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_webviews)).getLastLoadedUrl();
        String token = PrefUtils.getString("TOKEN", "", RuntimeEnvironment.getApplication());
        assertEquals(NetConfig.REMIND_ITEM + "id=" + next.getStringExtra("id") + "&token=" + token, url);
        assertTrue(TestSupport.page(url).contains(title));
    }

    @Test
    public void pullUpAfterAnEmptyFirstLoadShowsPageOne() {
        assertEquals(10, TestSupport.rows(TestSupport.pullUpAfterEmptyLoad(PushActivity.class, "reminds")));
    }
}
