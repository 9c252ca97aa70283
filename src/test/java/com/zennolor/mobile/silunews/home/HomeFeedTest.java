/*
 * Covers the home screen and the first channel's feed against the stub server. Tab titles are
 * compared with the channels.json seed, then the update dialog and its installer intent are
 * checked. After that come the feed's rows, paging, refresh, item clicks and inline video.
 * Expected counts follow the seed: 8 articles plus one feed ad, a second page of 3, then the end.
 * The rows helper reads the adapter's data list, which leaves out the carousel header, so each
 * data index is one less than its layout position.
 */
package com.zennolor.mobile.silunews.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.dialog.UpdateDialogFragment;
import com.zennolor.mobile.silunews.fragment.NewsFragment;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.view.CarouselView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.List;

import cn.jzvd.Jzvd;
import spa.lyh.cn.ft_videoplayer.SpaManager;
import spa.lyh.cn.ft_videoplayer.SpaPlayer;
import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.currentPage;
import static com.zennolor.mobile.silunews.home.HomeSupport.scrollTo;
import static com.zennolor.mobile.silunews.home.HomeSupport.scrollToEnd;
import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static com.zennolor.mobile.silunews.home.HomeSupport.tabs;
import static com.zennolor.mobile.silunews.home.HomeSupport.waitUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home with its tabs, links and version check; a channel's feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static List<News> rows(NewsFragment page) {
        return ((NewsListAdapter) page.item_recy.getAdapter()).getData();
    }

    @Test
    public void homeShowsChannelTabsLinksAndTheUpdate() throws Exception {
        MainActivity home = startHome();
        // one tab per channel of the server's first level, in its order
        JSONArray channels = JSON.parseArray(new String(Files.readAllBytes(StubServer.data("new/channels.json").toPath()), UTF_8));
        // The tab count equals the whole seed array, so every entry of channels.json is expected
        // to give a tab.
        assertEquals(channels.size(), tabs(home).getTabCount());
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(channels.getJSONObject(i).getString("channelName"), tabs(home).getTitleView(i).getText().toString());
        }
        assertEquals("E-paper", ((TextView) home.findViewById(R.id.epaper_name)).getText().toString());

        // the server offers version code 12: badge and update dialog
        waitUntil(() -> home.findViewById(R.id.tv_cycle).getVisibility() == View.VISIBLE);
        // The dialog fragment is added under the tag "update" only after the version reply, so it
        // is polled for.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("update") instanceof UpdateDialogFragment);
        UpdateDialogFragment update = (UpdateDialogFragment) home.getSupportFragmentManager().findFragmentByTag("update");
        TextView now = update.getDialog().findViewById(R.id.tv_update_now);
        assertEquals("New version 1.2.0", ((TextView) update.getDialog().findViewById(R.id.tv_update_title)).getText().toString());
        // "Update" downloads the package and hands it to the installer
        now.performClick();
        // The package download is asynchronous; peek waits without consuming the intent the next
        // line takes.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file name carries the version name, 1.2.0 here.
        assertTrue(install.getData().getPath().endsWith("silunews-1.2.0.apk"));

        home.findViewById(R.id.ll_newspaper).performClick();
        // Class names are compared as strings, so only the started component is checked.
        assertEquals("com.zennolor.mobile.silunews.activity.index.NewsPaperActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_setting).performClick();
        assertEquals("com.zennolor.mobile.silunews.activity.index.SettingActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedShowsBannerRowsAndAdThenPagesToTheEndAndRefreshes() throws Exception {
        MainActivity home = startHome();
        NewsFragment page = currentPage(home);
        waitUntil(() -> rows(page).size() > 0);
        NewsListAdapter adapter = (NewsListAdapter) page.item_recy.getAdapter();
        // Headlines: 2 banners in the carousel, a full page of 8 articles, then one feed ad
        assertTrue(adapter.getHeaderLayout().getChildAt(0) instanceof CarouselView);
        // 8 articles plus the ad at data index 8 make 9 rows; the banners sit in the header and
        // are not counted.
        assertEquals(9, rows(page).size());
        assertEquals("Rail link to the coast goes ahead", rows(page).get(0).getContentTitle());
        assertEquals(2100, rows(page).get(8).getItemType());
        assertEquals("Visit the coast this summer", rows(page).get(8).getAdInfo().getTitle());

        // The second page has only 3 articles, and no ad is appended after it: 9 + 3 = 12 rows,
        // the last at index 11.
        waitUntil(() -> scrollToEnd(page.item_recy) && rows(page).size() == 12);
        assertEquals("Local team wins the cup", rows(page).get(11).getContentTitle());
        // Scrolling on must reach End without adding rows.
        waitUntil(() -> scrollToEnd(page.item_recy) && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(12, rows(page).size());
        // The footer is built and bound by hand at the last adapter position, after header and
        // rows, so its end text can be checked without laying it out.
        BaseViewHolder footer = adapter.createViewHolder(page.item_recy, NewsListAdapter.LOAD_MORE_VIEW);
        adapter.bindViewHolder(footer, adapter.getItemCount() - 1);
        TextView end = footer.itemView.findViewById(R.id.tv_load_more_load_end_view);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("No more", end.getText().toString());

        // A pull-down refresh brings the list back to the first page, 9 rows, and resets load more
        // to Complete so paging can start again.
        page.getPulldownData();
        waitUntil(() -> rows(page).size() == 9);
        assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void tappedRowOrBannerOpensItsDetail() throws Exception {
        MainActivity home = startHome();
        NewsFragment page = currentPage(home);
        waitUntil(() -> rows(page).size() > 0);
        // layout position 1: the first article below the carousel
        page.item_recy.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        // Layout position 1 is data index 0, the article with content id 103.
        assertEquals(103L, ((News) detail.getSerializableExtra("news")).getContentId());
        // the banner on show opens its own item
        View carousel = page.item_recy.findViewHolderForAdapterPosition(0).itemView;
        ViewPager banners = carousel.findViewById(R.id.vp_carousel);
        // The pager moves to the second banner before that banner's view is clicked; the caption
        // also follows the selected banner.
        banners.setCurrentItem(1);
        banners.getChildAt(1).performClick();
        detail = shadowOf(home).getNextStartedActivity();
        assertEquals(102L, ((News) detail.getSerializableExtra("news")).getContentId());
        assertEquals("City council approves new park",
                ((TextView) carousel.findViewById(R.id.tv_carousel_title)).getText().toString());
    }

    @Test
    public void videoRowPlaysInlineAndStaysWhileOnScreen() throws Exception {
        MainActivity home = startHome();
        NewsFragment page = currentPage(home);
        waitUntil(() -> rows(page).size() > 0);
        assertEquals(1300, rows(page).get(1).getItemType());
        // data index 1 sits below the carousel header, at layout position 2
        scrollTo(page.item_recy, 2);
        SpaPlayer player = (SpaPlayer) ((ViewGroup) page.item_recy.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.video_container)).getChildAt(0);
        // Starting play must register this player with SpaManager and set playPosition to the
        // row's data index, 1.
        player.startButton.performClick();
        assertSame(player, SpaManager.getInstance().getSpaPlayer());
        assertTrue(player.isStarted);
        assertEquals(1, player.playPosition);
        assertEquals(rows(page).get(1).getMediaUrl(), player.jzDataSource.getCurrentUrl().toString());

        // A 1 px scroll keeps the row on screen, so the player stays current. Scrolling 2000 px
        // moves the row off screen, and CURRENT_JZVD is then expected to be null.
        page.item_recy.scrollBy(0, 1);
        assertSame(player, Jzvd.CURRENT_JZVD);
        page.item_recy.scrollBy(0, 2000);
        assertNull(Jzvd.CURRENT_JZVD);
    }
}
