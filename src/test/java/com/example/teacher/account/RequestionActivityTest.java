/*
 * Opens the FAQ list after a login and checks its paging and its detail page. The first load shows
 * ten rows with a known question at position 1, and a load-more brings the total to twelve.
 * Tapping position 2 starts RequestionDetails with id 2; its WebView loads the REQ URL with that
 * id and the stored token, and the served page holds the expected answer text. The second test
 * covers a load-more after an empty first load.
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
import com.example.teacher.ui.activity.RequestionActivity;
import com.example.teacher.ui.activity.RequestionDetails;
import com.example.teacher.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The FAQ list, its second page, and one problem's page. */
@RunWith(RobolectricTestRunner.class)
public class RequestionActivityTest {

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
    }

    @Test
    public void listsProblemsAndOpensOnesPage() throws Exception {
        RequestionActivity activity = TestSupport.open(RequestionActivity.class, null);
        ListView list = TestSupport.list(activity, R.id.pull_refresh_list);
        assertEquals(10, TestSupport.rows(list));
        assertEquals("如何修改登录密码?", TestSupport.text(list.getAdapter().getView(1, null, list), R.id.tv_reques));

        activity.getDataFromServer(false);
        TestSupport.settle();
        // Twelve rows means the second page was appended to the first ten, not shown in their
        // place.
        assertEquals(12, TestSupport.rows(list));

        // Position 2 is the second problem after the pull header, which is why the started intent
        // carries id 2.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("id"));
        RequestionDetails details = Robolectric.buildActivity(RequestionDetails.class, next).setup().get();
        String url = shadowOf((WebView) details.findViewById(R.id.wv_webviews)).getLastLoadedUrl();
        String token = PrefUtils.getString("TOKEN", "", RuntimeEnvironment.getApplication());
        assertEquals(NetConfig.REQ + "id=2&token=" + token, url);
        assertTrue(TestSupport.page(url).contains("用手机验证码重置"));
    }

    @Test
    public void pullUpAfterAnEmptyFirstLoadShowsPageOne() {
        assertEquals(10, TestSupport.rows(TestSupport.pullUpAfterEmptyLoad(RequestionActivity.class, "problems")));
    }
}
