/*
 * Checks how saved channels become home tabs. Utils.setChannelList seeds the saved list before
 * startHome, and each saved channel appears after the server's tabs. MoreChannelActivity edits
 * that list and returns result code 200 with a true "name" extra; when the home receives this, it
 * rebuilds its tabs. The titles helper switches the ViewPager and reads the feed titles of the
 * visible NewsFragment. One test holds back a stub reply with a latch to check that a late reply
 * for a replaced channel stays off the rebuilt page.
 */
package com.zennolor.mobile.silunews.home;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.activity.index.MoreChannelActivity;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.currentPage;
import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static com.zennolor.mobile.silunews.home.HomeSupport.tabs;
import static com.zennolor.mobile.silunews.home.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved-channel rule: channels picked in MoreChannelActivity become home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Channel channel(String name, String id) {
        // Only name and id are set; the id is what a feed request sends as channelId, as the route
        // in the second test checks.
        Channel channel = new Channel();
        channel.setChannelName(name);
        channel.setChannelId(id);
        return channel;
    }

    private static List<String> titles(MainActivity home, int page) throws InterruptedException {
        // Selects the page; the wait covers both the page's fragment becoming current and its
        // first feed reply filling the adapter.
        home.<ViewPager>findViewById(R.id.vp).setCurrentItem(page);
        waitUntil(() -> currentPage(home) != null && !((NewsListAdapter) currentPage(home).item_recy.getAdapter()).getData().isEmpty());
        List<String> titles = new ArrayList<>();
        for (News news : ((NewsListAdapter) currentPage(home).item_recy.getAdapter()).getData()) {
            titles.add(news.getContentTitle());
        }
        return titles;
    }

    @Test
    public void pickedChildChannelsAreToggledSavedAndRebuildTheTabs() throws Exception {
        Utils.setChannelList(RuntimeEnvironment.getApplication(), Arrays.asList(channel("Europe", "21")));
        MainActivity home = startHome();
        // The saved channel's tab is the last one, after the server's channels.
        int saved = tabs(home).getTabCount() - 1;
        assertEquals(Arrays.asList("Election results in the north"), titles(home, saved));

        home.findViewById(R.id.iv_more_channel).performClick();
        // The more-channel button starts an activity for a result. The test builds that activity
        // itself from the recorded intent and later feeds the result back.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MoreChannelActivity.class.getName(), request.intent.getComponent().getClassName());
        MoreChannelActivity more = Robolectric.buildActivity(MoreChannelActivity.class, request.intent).setup().get();
        RecyclerView parents = more.findViewById(R.id.rc_channel1);
        RecyclerView children = more.findViewById(R.id.rc_channel2);
        // parents with children only (World, Business); the first one's children on the right
        waitUntil(() -> parents.getAdapter() != null && parents.getChildCount() == 2 && children.getChildCount() == 2);
        assertEquals("World", ((TextView) parents.getChildAt(0).findViewById(R.id.tv_channel_one)).getText().toString());
        TextView europe = children.getChildAt(0).findViewById(R.id.tv_txt);
        TextView asia = children.getChildAt(1).findViewById(R.id.tv_txt);
        assertEquals("Asia", asia.getText().toString());
        // theme_bg marks a child that is saved (Europe), black one that is not (Asia).
        assertEquals(more.getColor(R.color.theme_bg), europe.getCurrentTextColor());
        assertEquals(more.getColor(R.color.black), asia.getCurrentTextColor());

        // Each click toggles a child: Europe is removed and Asia added. The saved list, read back
        // before the screen closes, then holds only id 22.
        children.getChildAt(0).performClick();
        children.getChildAt(1).performClick();
        assertEquals(more.getColor(R.color.black), europe.getCurrentTextColor());
        assertEquals(more.getColor(R.color.theme_bg), asia.getCurrentTextColor());
        assertEquals(1, Utils.getChannelList(more).size());
        assertEquals("22", Utils.getChannelList(more).get(0).getChannelId());

        // Choosing the second parent swaps the right-hand list to that parent's single child.
        parents.getChildAt(1).performClick();
        waitUntil(() -> children.getChildCount() == 1);
        assertEquals("Markets", ((TextView) children.getChildAt(0).findViewById(R.id.tv_txt)).getText().toString());

        // iv_del finishes the screen with code 200 and name=true; these are the result values the
        // home acts on below.
        more.findViewById(R.id.iv_del).performClick();
        assertTrue(more.isFinishing());
        assertEquals(200, shadowOf(more).getResultCode());
        Intent result = shadowOf(more).getResultIntent();
        assertTrue(result.getBooleanExtra("name", false));

        // the page in Europe's place shows Asia's news, not the old page's
        shadowOf(home).receiveResult(request.intent, 200, result);
        // The rebuilt tab keeps its place, and the count stays saved + 1 because one channel
        // replaced another.
        waitUntil(() -> "Asia".contentEquals(tabs(home).getTitleView(saved).getText()));
        assertEquals(saved + 1, tabs(home).getTabCount());
        assertEquals(Arrays.asList("Ferry service to the islands"), titles(home, saved));
    }

    @Test
    public void aLateReplyOfTheReplacedChannelStaysOffTheRebuiltPage() throws Exception {
        Utils.setChannelList(RuntimeEnvironment.getApplication(), Arrays.asList(channel("Europe", "21")));
        MainActivity home = startHome();
        int saved = tabs(home).getTabCount() - 1;
        assertEquals(Arrays.asList("Election results in the north"), titles(home, saved));

        // Europe's refresh is still on its way while the channels are rebuilt
        StubServer.Route feed = StubServer.routeOf("/app/content/v4/list");
        AtomicBoolean asked = new AtomicBoolean();
        CountDownLatch rebuilt = new CountDownLatch(1);
        // Wraps the original route. Requests for channel 21 set asked, then block for up to 5 s on
        // the latch before being answered; all other requests pass straight through.
        StubServer.route("/app/content/v4/list", r -> {
            if ("21".equals(r.param("channelId", ""))) {
                asked.set(true);
                try {
                    rebuilt.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The handler may throw IOException, so an interrupted wait is rethrown as
                    // one.
                    throw new IOException(e);
                }
            }
            feed.handle(r);
        });
        Set<String> shown = new HashSet<>();
        try {
            // Starts a refresh of the Europe page, whose request now blocks in the route until the
            // latch opens.
            currentPage(home).getPulldownData();
            waitUntil(asked::get);
            home.findViewById(R.id.iv_more_channel).performClick();
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            // The saved list is replaced directly instead of through MoreChannelActivity, and the
            // result is then fed in to trigger the rebuild.
            Utils.setChannelList(home, Arrays.asList(channel("Asia", "22")));
            shadowOf(home).receiveResult(request.intent, 200, new Intent().putExtra("name", true));
            waitUntil(() -> "Asia".contentEquals(tabs(home).getTitleView(saved).getText()) && currentPage(home) != null);
            NewsListAdapter adapter = (NewsListAdapter) currentPage(home).item_recy.getAdapter();
            // Registered on the rebuilt page's adapter before Europe's reply is released, so any
            // rows that reply puts there are recorded.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    for (News news : adapter.getData()) {
                        shown.add(news.getContentTitle());
                    }
                }
            });
            // Lets the held Europe reply complete only after the rebuild.
            rebuilt.countDown();
            waitUntil(() -> shown.contains("Ferry service to the islands"));
        } finally {
            // Opening the latch again and restoring the original route in finally keep a failed
            // wait from leaving the server blocked or rerouted for later tests.
            rebuilt.countDown();
            StubServer.route("/app/content/v4/list", feed);
        }
        // Europe's title must never have reached the rebuilt page, even after its delayed reply
        // arrived.
        assertFalse(shown.contains("Election results in the north"));
    }

    @Test
    public void savedChannelsWithOneNameMergeIntoOneTab() throws Exception {
        // Two saved channels both named Asia, ids 22 and 31, are expected to form a single tab.
        Utils.setChannelList(RuntimeEnvironment.getApplication(),
                Arrays.asList(channel("Asia", "22"), channel("Asia", "31")));
        MainActivity home = startHome();
        int last = tabs(home).getTabCount() - 1;
        int asiaTabs = 0;
        for (int i = 0; i <= last; i++) {
            asiaTabs += "Asia".contentEquals(tabs(home).getTitleView(i).getText()) ? 1 : 0;
        }
        assertEquals(1, asiaTabs);
        assertEquals("Asia", tabs(home).getTitleView(last).getText().toString());
        // The merged tab's id joins both ids with a comma, and its feed holds the titles for both.
        assertEquals("22,31", Utils.getMainChannelList(home).get(last).getChannelId());
        assertEquals(Arrays.asList("Ferry service to the islands", "Markets close higher"), titles(home, last));
    }
}
