/*
 * Drives the video detail screen and the micro-video list under Robolectric against the stub
 * server. Each test builds its activity from an intent and polls with DetailSupport.waitUntil
 * until the asynchronous server replies reach the views. It then checks texts, the player's media
 * URL and the intents the screen starts, which it reads from the shadow activity. The micro-video
 * tests take their expected titles from the same news.json seed the server serves, keeping rows of
 * content type 1300 that are not banners, so the expectations follow the seed instead of fixed
 * strings.
 */
package com.zennolor.mobile.silunews.detail;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.NewsWebActivity;
import com.zennolor.mobile.silunews.activity.detail.VideoActivity;
import com.zennolor.mobile.silunews.activity.index.MicroVideoActivity;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.model.News;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import stub.NewApi;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens the system starts (nothing in the app opens them): video detail and the micro-video list. */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoTest {

    /**
     * Runs once before any test of the class, so all tests here share what StubServer.start sets
     * up.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void videoDetailShowsItemAndPlaysItsMedia() throws Exception {
        // The list item passed as the "news" extra already carries the title and content id 104;
        // that id later appears in the shared link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("news", DetailSupport.feedItem(104, 1300, "Spring festival draws record crowds"));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The content text fills in only after the detail reply, so the wait checks both that the
        // view exists and that its text is no longer empty.
        DetailSupport.waitUntil(() -> activity.findViewById(R.id.tv_content) != null
                && ((TextView) activity.findViewById(R.id.tv_content)).getText().length() > 0);

        assertEquals("Spring festival draws record crowds", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("责任编辑: Desk 5", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("来源: Silu News", ((TextView) activity.findViewById(R.id.tv_source)).getText().toString());
        SpaPlayer player = activity.findViewById(R.id.videoplayer);
        // jzDataSource is what the player was set up with; its current URL must be the media URL
        // served for this item.
        assertEquals("http://app.svc.example/media/clip1.mp4", player.jzDataSource.getCurrentUrl().toString());

        activity.findViewById(R.id.rl_share).performClick();
        // The share button starts a chooser, so the real send intent sits inside it as
        // EXTRA_INTENT. Its text is the title, a newline, then the page link under BASE, e.g.
        // /news/104.html for content id 104.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring festival draws record crowds\n" + DetailSupport.BASE + "/news/104.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutTheDetailSharesTheListItem() throws Exception {
        // stubs.down names the content-by-id path, the detail request this test runs without.
        // System properties are JVM-wide, so the finally block clears it even when an assertion
        // fails.
        System.setProperty("stubs.down", "/app/content/v2/getContentById");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                    .putExtra("news", DetailSupport.feedItem(104, 1300, "Spring festival draws record crowds"));
            VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            // Share is clicked right after setup with no wait, so the shared text can only come
            // from the list item in the intent.
            activity.findViewById(R.id.rl_share).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // Gives a clear failure if the click started nothing, instead of a
            // NullPointerException on the next line.
            assertNotNull(chooser);
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Spring festival draws record crowds\n" + DetailSupport.BASE + "/news/104.html", send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.clearProperty("stubs.down");
        }
    }

    @Test
    public void microVideosListPlayInlineAndOpen() throws Exception {
        List<String> videos = new ArrayList<>();
        // Expected titles: every seed row of content type 1300 that is not a banner, in seed
        // order.
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(StubServer.data("new/news.json").toPath()), "UTF-8"))) {
            if (((JSONObject) o).getIntValue("contentTypeId") == 1300 && !((JSONObject) o).getBooleanValue("banner")) {
                videos.add(((JSONObject) o).getString("contentTitle"));
            }
        }
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.video_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.item_recy);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // Only the first page of up to 8 is waited for. With fewer videos the whole list is one
        // page, so min keeps the wait reachable: 11 videos give 8, and 5 give 5.
        int page = Math.min(8, videos.size());
        // Uses >= because a further page may already be appended while polling.
        DetailSupport.waitUntil(() -> adapter.getData().size() >= page);
        for (int i = 0; i < page; i++) {
            assertEquals(videos.get(i), adapter.getData().get(i).getContentTitle());
        }

        News first = adapter.getData().get(0);
        // DetailSupport.bind yields the bound holder for adapter position 0; the inline player is
        // the first child of its video container.
        RelativeLayout container = DetailSupport.bind(list, 0).getView(R.id.video_container);
        SpaPlayer inline = (SpaPlayer) container.getChildAt(0);
        // After start, the player's source must be the row's media URL and playPosition its data
        // index, 0 for the first row.
        inline.startButton.performClick();
        assertEquals(first.getMediaUrl(), inline.jzDataSource.getCurrentUrl().toString());
        assertEquals(0, inline.playPosition);

        // Calls the adapter's listener directly instead of clicking a view. The video row is
        // expected to open NewsWebActivity with the same News, matched by content id.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getContentId(), ((News) detail.getSerializableExtra("news")).getContentId());
    }

    @Test
    public void microVideosPageWithAnAdUntilTheServersEnd() throws Exception {
        List<String> videos = new ArrayList<>();
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(StubServer.data("new/news.json").toPath()), "UTF-8"))) {
            if (((JSONObject) o).getIntValue("contentTypeId") == 1300 && !((JSONObject) o).getBooleanValue("banner")) {
                videos.add(((JSONObject) o).getString("contentTitle"));
            }
        }
        // Feed ads are the seed ad entries with slot 2; the first of them is the one expected
        // after the first page.
        List<JSONObject> feedAds = new ArrayList<>();
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(StubServer.data("new/ads.json").toPath()), "UTF-8"))) {
            if (((JSONObject) o).getIntValue("slot") == 2) {
                feedAds.add((JSONObject) o);
            }
        }
        JSONObject feedAd = feedAds.get(0);
        // Guards the seed. More than 8 videos force a second page, and fewer than 16 keep that
        // page short so paging ends after it; e.g. 11 videos give 8 then 3.
        assertTrue("the seed must fill one page of 8 and start a second", videos.size() > 8 && videos.size() < 16);
        MicroVideoActivity activity = Robolectric.buildActivity(MicroVideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.item_recy);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // a full page of 8 gets the feed ad appended after it
        DetailSupport.waitUntil(() -> adapter.getData().size() == 9);
        // Index 8 is right after the 8 videos; 2100 is the ad row type, the same one
        // DetailWebLinkTest sets on its ad row.
        News ad = adapter.getData().get(8);
        assertEquals(2100, ad.getItemType());
        assertEquals(feedAd.getString("title"), ad.getAdInfo().getTitle());

        // the second, shorter page is appended without an ad; the page after it is the server's 201
        DetailSupport.waitUntil(() -> DetailSupport.scrollToEnd(list) && adapter.getData().size() == videos.size() + 1);
        // Rows after the ad are shifted by one, so video i (from 8 on) sits at i + 1. With 11
        // videos the list has 12 rows, and rows 9 to 11 hold videos 8 to 10.
        for (int i = 8; i < videos.size(); i++) {
            assertEquals(videos.get(i), adapter.getData().get(i + 1).getContentTitle());
        }
        // Calling scrollToEnd inside the condition re-triggers load more on each poll until the
        // module reports End; the row count must then be unchanged.
        DetailSupport.waitUntil(() -> DetailSupport.scrollToEnd(list)
                && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(videos.size() + 1, adapter.getData().size());

        // tapping the ad opens its page and the server counts the click
        int clicks = NewApi.adClicks(feedAd.getString("id"));
        adapter.getOnItemClickListener().onItemClick(adapter, list, 8);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(feedAd.getString("url"), page.getStringExtra("url"));
        // The click is reported to the server asynchronously, so the count is polled instead of
        // asserted once.
        DetailSupport.waitUntil(() -> NewApi.adClicks(feedAd.getString("id")) == clicks + 1);
    }
}
