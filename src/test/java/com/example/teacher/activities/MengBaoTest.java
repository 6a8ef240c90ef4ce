/*
 * Opens the 萌宝 screen after a login and checks its three pager tabs, each found by the tag
 * FragmentPagerAdapter gives it. Tab 0 pages from 10 rows to 12. Clicking the third tab label
 * brings tabs 1 and 2 to 4 rows each. A row tap starts MengClassSharedActivity with the post's id
 * and text, and its WebView loads the LOVEHTML URL with the stored token. Other tests cover a
 * load-more after an empty first load and sharing a post straight from MengClassSharedActivity.
 */
package com.example.teacher.activities;

import static com.example.teacher.TestSupport.empty;
import static com.example.teacher.TestSupport.load;
import static com.example.teacher.TestSupport.login;
import static com.example.teacher.TestSupport.open;
import static com.example.teacher.TestSupport.page;
import static com.example.teacher.TestSupport.rows;
import static com.example.teacher.TestSupport.settle;
import static com.example.teacher.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.http.NetConfig;
import com.example.teacher.ui.activity.MengBaoActivity;
import com.example.teacher.ui.activity.MengClassSharedActivity;
import com.example.teacher.ui.fragment.mengbao.GongKaiFragment;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 萌宝 posts by audience, a post's page, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class MengBaoTest {
    @Before
    public void setUp() throws Exception {
        startServer();
        login();
    }

    /** The tab's fragment, by the name FragmentPagerAdapter gives it. */
    static Fragment tab(MengBaoActivity activity, int tab) {
        // The lookup finds a tab only once the pager has created it; findFragmentByTag returns
        // null for a tab that does not exist yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
    }

    static ListView list(MengBaoActivity activity, int tab) {
        return ((PullToRefreshListView) tab(activity, tab).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Title, text, date and likes of a row (position 1 is the first, after the pull header). */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.iv_zan}) {
            // Each value is followed by a bar, so a row reads title|text|date|likes| with a
            // trailing bar, which the regex in the first test expects.
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void tabsListPostsByAudienceAndOpenTheirPage() throws Exception {
        MengBaoActivity activity = open(MengBaoActivity.class, null);
        ListView open = list(activity, 0);
        assertEquals(10, rows(open));
        // The regex fixes everything but the date's last digit; passing the row as the message
        // shows the actual text if it fails.
        assertTrue(row(open, 1), row(open, 1).matches("折纸飞机\\(公开\\)\\|今天折纸飞机\\(公开\\),孩子们玩得很开心。\\|2024-05-1\\d\\|2\\|"));
        ((GongKaiFragment) tab(activity, 0)).getDataFromServer(false);
        settle();
        assertEquals(12, rows(open));

        ((LinearLayout) activity.findViewById(R.id.pagerslidingtab)).getChildAt(2).performClick();
        // Child 2 of the tab strip is the third tab; switching to it has the pager create and load
        // tabs 1 and 2, so both lists have rows.
        settle();
        assertEquals(4, rows(list(activity, 1)));
        ListView klass = list(activity, 2);
        assertEquals(4, rows(klass));
        assertTrue(row(klass, 1).startsWith("拼图比赛(本班)|"));

        // Position 1 is the first class post, id 21, and its text travels in the intent as
        // contents.
        klass.performItemClick(klass.getAdapter().getView(1, null, klass), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("21", intent.getStringExtra("id"));
        assertEquals("今天拼图比赛(本班),孩子们玩得很开心。", intent.getStringExtra("contents"));
        MengClassSharedActivity post = Robolectric.buildActivity(MengClassSharedActivity.class, intent).setup().get();
        String url = shadowOf((WebView) post.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertEquals(NetConfig.LOVEHTML + "id=21&token=" + PrefUtils.getString("TOKEN", "", RuntimeEnvironment.getApplication()), url);
        assertTrue(page(url).contains("<h1>拼图比赛(本班)</h1>"));
    }

    @Test
    public void loadMoreAfterAnEmptyFirstLoadShowsPageOne() {
        // The lovely rows are held back until refill runs, so tab 0's first load finds none and
        // its load-more must show page one's 10 rows.
        Runnable refill = empty("lovely");
        MengBaoActivity activity = open(MengBaoActivity.class, null);
        refill.run();
        load(tab(activity, 0), "getDataFromServer", false);
        assertEquals(10, rows(list(activity, 0)));
        // The table is emptied again before tabs 1 and 2 exist, so their first loads also come
        // back empty and their load-mores must show 4 rows each.
        refill = empty("lovely");
        ((LinearLayout) activity.findViewById(R.id.pagerslidingtab)).getChildAt(2).performClick();
        settle();
        refill.run();
        load(tab(activity, 1), "getDataFromServer", false);
        load(tab(activity, 2), "getDataFromServer", false);
        assertEquals(4, rows(list(activity, 1)));
        assertEquals(4, rows(list(activity, 2)));
    }

    @Test
    public void shareSendsThePostsTextAndPage() {
        // The intent carries only id and contents, as the list tap sets them, so no list is needed
        // to test sharing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengClassSharedActivity.class)
                .putExtra("id", "4").putExtra("contents", "今天唱儿歌(公开),孩子们玩得很开心。");
        MengClassSharedActivity post = Robolectric.buildActivity(MengClassSharedActivity.class, intent).setup().get();
        post.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowToast.showedToast("分享开始"));
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        // The test takes the last entry of UMSocialService.SHARED as the one this click sent.
        List<SocializeEntity> shared = UMSocialService.SHARED;
        SocializeEntity last = shared.get(shared.size() - 1);
        assertEquals("今天唱儿歌(公开),孩子们玩得很开心。", last.content);
        // The shared link is the lovely page under base_image_url with the post's id and, unlike
        // the WebView URL, no token.
        assertEquals(MyUrlUtils.base_image_url + "index.php/recson/html/lovely?id=4", last.targetUrl);
    }
}
