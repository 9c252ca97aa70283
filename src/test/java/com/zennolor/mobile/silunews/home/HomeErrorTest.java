/*
 * Exercises the home's failure handling. Each test sets the stubs.down system property to a path
 * prefix before the home starts, then clears or changes it to show recovery. The @After method
 * clears the property after every test, so a test that fails midway cannot leave routes down for
 * the next one. The last test re-creates the activity and counts MainFragment instances.
 */
package com.zennolor.mobile.silunews.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.fragment.MainFragment;
import com.zennolor.mobile.silunews.fragment.NewsFragment;
import com.zennolor.mobile.silunews.model.News;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.currentPage;
import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static com.zennolor.mobile.silunews.home.HomeSupport.tabs;
import static com.zennolor.mobile.silunews.home.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** The home's error paths: channels or a feed that fail to load, and the retries; the home re-created. */
@RunWith(RobolectricTestRunner.class)
public class HomeErrorTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void serverUp() {
        System.clearProperty("stubs.down");
    }

    @Test
    public void channelFailureShowsTheErrorPanelAndRefreshRetries() throws Exception {
        // Requests under /app/channel/ are expected to fail, so the error panel replaces the tab
        // bar and the pager.
        System.setProperty("stubs.down", "/app/channel/");
        MainActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_channel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.vp).getVisibility());
        assertEquals("Failed to load channels", ((TextView) home.findViewById(R.id.error_name)).getText().toString());
        TextView refresh = home.findViewById(R.id.refresh);
        assertEquals("Refresh", refresh.getText().toString());

        // The channel routes come back before the click, so the retry succeeds; the panel hides
        // and the tabs appear.
        System.clearProperty("stubs.down");
        refresh.performClick();
        waitUntil(() -> tabs(home).getTabCount() > 0);
        assertEquals(View.GONE, home.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_channel).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vp).getVisibility());
    }

    @Test
    public void feedFailureShowsTheErrorRowAndAdFailureStillShowsTheArticles() throws Exception {
        // With the content prefix down the channels still load, but the feed holds one row of type
        // 100, the error row with its retry hint.
        System.setProperty("stubs.down", "/app/content/");
        MainActivity home = startHome();
        NewsFragment page = currentPage(home);
        List<News> rows = ((NewsListAdapter) page.item_recy.getAdapter()).getData();
        waitUntil(() -> rows.size() == 1);
        assertEquals(100, rows.get(0).getItemType());
        assertEquals("Failed to load. Pull down to retry.",
                ((TextView) page.item_recy.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Now only /app/ams/ is down, and the refresh loads the articles. The list holds the 8 of
        // the first page with no ad row after them, against 9 rows when ads load in HomeFeedTest.
        System.setProperty("stubs.down", "/app/ams/");
        page.getPulldownData();
        waitUntil(() -> rows.size() == 8);
        assertEquals("Rail link to the coast goes ahead", rows.get(0).getContentTitle());
        assertEquals("Volunteers clean the river banks", rows.get(7).getContentTitle());
    }

    @Test
    public void recreatedHomeKeepsOneNewsScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitUntil(() -> tabs(controller.get()).getTabCount() > 0);
        // recreate destroys and rebuilds the activity as on a configuration change. The count then
        // checks that the restored and the rebuilt state together leave exactly one MainFragment.
        controller.recreate();
        MainActivity home = controller.get();
        waitUntil(() -> tabs(home).getTabCount() > 0);
        int news = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                news++;
            }
        }
        assertEquals(1, news);
    }
}
