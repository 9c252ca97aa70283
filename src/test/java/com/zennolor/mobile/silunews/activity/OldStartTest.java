/*
 * Robolectric tests that drive the older app's screens on a 360x640dp xhdpi device against a stub
 * HTTP server started once for the class. Helpers open the home the way the splash does, advance
 * the paused main looper, fake drag gestures and read row counts and visible texts from lists.
 * Each test then checks views, started intents, shared preferences, the SiluNewsApp singleton or
 * registered receivers. Replies from the server arrive asynchronously, so tests poll with
 * OldScreens.await, which idles the main looper between checks, before asserting on loaded
 * content.
 */
package com.zennolor.mobile.silunews.activity;

import static com.zennolor.mobile.silunews.activity.OldScreens.await;
import static com.zennolor.mobile.silunews.activity.OldScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.adapter.MineFragmentAdapter;
import com.zennolor.mobile.silunews.entity.ChannelItem;
import com.zennolor.mobile.silunews.fragments.ChinaFragment;
import com.zennolor.mobile.silunews.fragments.EuropeFragment;
import com.zennolor.mobile.silunews.fragments.InternationalFragment;
import com.zennolor.mobile.silunews.fragments.NewsFragment;
import com.zennolor.mobile.silunews.fragments.OuZhongFragment;
import com.zennolor.mobile.silunews.fragments.QiaoJieFragment;
import com.zennolor.mobile.silunews.fragments.YanlunFragment;
import com.zennolor.mobile.silunews.fragments.YidaiyiluFragment;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.util.Tools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

/** Older app: splash, channel home, lists, subscriptions, more columns, version check, night mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldStartTest {

    /**
     * Runs once before any test, so the server is up before the first screen built by setup() asks
     * it for content.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Shared preferences are written through this context before screens are built, so the screens
     * read those values while they set up.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home as the splash opens it. */
    private static MainActivity home() {
        // Extra id 0 means nothing is opened on top of the home. In the splash test, id 102 makes
        // MainActivity start a video screen right away.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("id", 0).putExtra("videoFlag", 0);
        // setup() runs create, start and resume, so views exist on return, but content from the
        // server still arrives later and must be awaited.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward by ms, so callbacks posted with a delay inside
     * that window run now. Load-more clicks are followed by 2100 ms and pull-to-refresh by 600 ms
     * for this reason.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Rows of the news adapter behind an XListView (header and footer left out). */
    private static int rows(ListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter. Counting the wrapped adapter
        // leaves out the header and footer views. A null adapter counts as 0, so await can poll
        // before any data is bound.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * instantiateItem returns the fragment the pager's adapter holds for that position, and the
     * list is looked up in that fragment's view.
     */
    private static ListView pageList(MainActivity home, int page, int listId) {
        ViewPager pager = home.findViewById(R.id.main_activity_viewpager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(listId);
    }

    /**
     * Fakes a vertical drag at x=100: a down at fromY, five evenly spaced moves and an up at toY,
     * 1 ms apart. With 100 to 600 the moves land at 200, 300, 400, 500 and 600. The events go
     * straight to the list's onTouchEvent.
     */
    private static void pull(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Depth-first, in child order. A TextView is added only when isShown(), which needs it and all
     * its ancestors visible, so text in hidden views is skipped. The same list is filled and
     * returned, so calls can be chained.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void splashLoadsSettingsAndHandsOnTheArticleToOpen() throws Exception {
        // commit() writes synchronously, so the values are stored before the splash reads them
        // during setup.
        app().getSharedPreferences("usersettings", Context.MODE_PRIVATE).edit()
                .putInt("fontSize", 4).putInt("pageSize", 50).commit();
        Intent push = new Intent(app(), LoadingActivity.class).putExtra("id", 102).putExtra("video", 1);
        Robolectric.buildActivity(LoadingActivity.class, push).setup();
        // The values 4 and 50 coming back from SiluNewsApp show the splash copied the saved
        // settings into the app object.
        assertEquals(4, SiluNewsApp.getInstance().getFontSize());
        assertEquals(50, SiluNewsApp.getInstance().getPageSize());
        // getNextStartedActivity removes the intent it returns from the queue, so the one-element
        // array keeps the intent the polling lambda took.
        Intent[] main = new Intent[1];
        await(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals(102, main[0].getIntExtra("id", 0));

        // Building the home from the splash's intent makes it open the article at once. Because
        // the splash got extra video 1, the screen started is VideoContentActivity, with the same
        // id 102.
        Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        Intent video = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(102, video.getIntExtra("id", 0));
    }

    @Test
    public void splashUsesDefaultSettingsWhenNoneAreSaved() {
        // No settings are saved, so font size 3 and page size 20 are the defaults.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(3, SiluNewsApp.getInstance().getFontSize());
        assertEquals(20, SiluNewsApp.getInstance().getPageSize());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsShowOnePagePerChannelAndTappingATabSelectsIt() throws Exception {
        MainActivity home = home();
        LinearLayout tabs = home.findViewById(R.id.mRadioGroup_content);
        // Nine tabs and nine pager pages, one for each channel in the default list.
        assertEquals(9, tabs.getChildCount());
        ViewPager pager = home.findViewById(R.id.main_activity_viewpager);
        assertEquals(9, pager.getAdapter().getCount());
        tabs.getChildAt(7).performClick();
        // Gives the tab click's page change and scrolling time to finish.
        idleFor(1000);
        assertEquals(7, pager.getCurrentItem());
        LinearLayout tab = (LinearLayout) tabs.getChildAt(7);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.item_iv).getVisibility());
        // Only the selected tab shows its indicator image, and its title turns #CC2F3A.
        assertEquals(Color.parseColor("#CC2F3A"), ((TextView) tab.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.item_iv).getVisibility());
        View bar = home.findViewById(R.id.mColumnHorizontalScrollView);
        // computeScroll advances a pending smooth scroll, so a positive scrollX shows the tab bar
        // moved toward tab 7.
        bar.computeScroll();
        assertTrue(bar.getScrollX() > 0);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 7);
        assertTrue(page instanceof NewsFragment);
        // Page 7 is a NewsFragment whose argument id is "H". The stub server returns one item for
        // it.
        assertEquals("H", page.getArguments().getString("id"));
        ListView list = page.getView().findViewById(R.id.lv_news);
        await(() -> rows(list) == 1);
        assertTrue(texts(list, new ArrayList<>()).contains("Rail freight link between Chongqing and Duisburg doubles capacity"));
    }

    @Test
    public void firstPageListsRowsAndOpensArticleVideoAndLink() throws Exception {
        MainActivity home = home();
        ListView list = home.findViewById(R.id.lv_first);
        // The first page lists three items from the stub server. The idle that follows lets the
        // rows be laid out before their child views are read.
        await(() -> rows(list) == 3);
        idleFor(100);
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.contains("Rail freight link between Chongqing and Duisburg doubles capacity"));
        assertTrue(shown.contains("2"));
        // The list is at its top here, so child 3 is the video row, with its video mark shown, and
        // child 2 is a plain row.
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.video_mark).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.video_mark).getVisibility());

        // With a null view, performItemClick calls the item click listener directly. Positions
        // count header views, so 2, 3 and 4 are the three rows: an article opened in
        // ContentActivity, a video opened with its media path, and a link opened with ACTION_VIEW.
        list.performItemClick(null, 2, 0);
        Intent article = nextStarted();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101, article.getIntExtra("id", 0));
        list.performItemClick(null, 3, 0);
        Intent video = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://cms.newsportal.example/videos/od_festival.mp4", video.getStringExtra("mediaPath"));
        list.performItemClick(null, 4, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.portal.example/travel", link.getDataString());
    }

    @Test
    public void swipeOnAnArticleOpensTheNextAndThePreviousOfItsList() throws Exception {
        // Page 1's news list. Position 1 is its first row, after the pull-to-refresh header.
        ListView list = pageList(home(), 1, R.id.lv_news);
        await(() -> rows(list) > 2);
        list.performItemClick(null, 1, 0);
        ContentActivity article = Robolectric.buildActivity(ContentActivity.class, nextStarted()).setup().get();
        // A right-to-left swipe opens the next item, id 201. A left-to-right swipe on 201 opens
        // the previous one, id 103.
        swipe(article, 600, 100);
        Intent next = nextStarted();
        assertEquals(201, next.getIntExtra("id", 0));
        swipe(Robolectric.buildActivity(ContentActivity.class, next).setup().get(), 100, 600);
        assertEquals(103, nextStarted().getIntExtra("id", 0));
    }

    /**
     * A down and an up 50 ms apart along y=500, with no moves in between. They go through the
     * activity's dispatchTouchEvent, so anything the activity does there sees them.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 500, 0));
    }

    @Test
    public void bannerShowsHeadlinesAndOpensTheTappedOne() throws Exception {
        MainActivity home = home();
        View banner = home.findViewById(R.id.kanner);
        // The banner's first child is the ViewPager holding its images. It is ready once its
        // adapter holds the three headlines.
        ViewPager images = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 3);
        assertTrue(texts(banner, new ArrayList<>()).contains("Rail freight link between Chongqing and Duisburg doubles capacity"));
        // Item 1 is made current and laid out before it is tapped. The tapped headline opens
        // article 102 in ContentActivity.
        images.setCurrentItem(1);
        idleFor(100);
        images.getChildAt(1).performClick();
        Intent article = nextStarted();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(102, article.getIntExtra("id", 0));
    }

    @Test
    public void pullToRefreshReloadsAndShowsTheRefreshTime() throws Exception {
        MainActivity home = home();
        ListView list = pageList(home, 1, R.id.lv_news);
        // A full page is 20 rows, the default page size.
        await(() -> rows(list) == 20);
        idleFor(100);
        // Child 0 is the header, so child 1 is the first row. It uses the three-picture layout and
        // the second row does not, so layouts are chosen row by row.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_three_pics).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ll_three_pics).getVisibility());
        // Pulling 500 px down switches the header hint to the loading text at once. The 600 ms
        // idle lets the refresh run, and the reload ends with a refresh time shown and the hint
        // back to normal.
        pull(list, 100, 600);
        TextView hint = list.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals(home.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
        idleFor(600);
        await(() -> rows(list) == 20);
        idleFor(100);
        assertFalse(((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString().isEmpty());
        assertEquals(home.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndStopsAtTheEnd() throws Exception {
        MainActivity home = home();
        ListView list = pageList(home, 1, R.id.lv_news);
        await(() -> rows(list) == 20);
        TextView footer = list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(View.VISIBLE, footer.getVisibility());
        ((View) footer.getParent()).performClick();
        idleFor(2100);
        await(() -> rows(list) == 22);
        idleFor(100);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void mineTabSavesPickedChannelsAndListsTheirNews() throws Exception {
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.main_activity_viewpager);
        ((LinearLayout) home.findViewById(R.id.mRadioGroup_content)).getChildAt(8).performClick();
        idleFor(500);
        View mine = ((Fragment) pager.getAdapter().instantiateItem(pager, 8)).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_tip).getVisibility());
        mine.findViewById(R.id.iv_more_subscribe).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.more_subscribe).getVisibility());
        GridView grid = mine.findViewById(R.id.gv_mine);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // The grid has no header views, so positions 1 and 2 are items 1 and 2. Those are channels
        // B and C, as the saved list below shows.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // Closing the picker hides it and stores the picks under mineuserchannellist. The mine
        // list then loads 20 rows, and the tip is hidden.
        mine.findViewById(R.id.rl_finishbg).performClick();
        assertEquals(View.GONE, mine.findViewById(R.id.more_subscribe).getVisibility());
        List<ChannelItem> saved = Tools.String2SceneList(app().getSharedPreferences("mineuserchannellist", 0)
                .getString("channellist", ""));
        assertEquals(Arrays.asList("B", "C"), Arrays.asList(saved.get(0).getId(), saved.get(1).getId()));
        ListView list = mine.findViewById(R.id.lv_mine);
        await(() -> rows(list) == 20);
        assertEquals(View.GONE, mine.findViewById(R.id.iv_tip).getVisibility());
    }

    @Test
    public void moreColumnsEditsTheTabsAndTheRebuiltPagesShow() throws Exception {
        MainActivity home = home();
        ((LinearLayout) home.findViewById(R.id.mRadioGroup_content)).getChildAt(7).performClick();
        idleFor(500);
        home.findViewById(R.id.button_more_columns).performClick();
        // The editor is started for a result. Its intent is kept so the result can be delivered
        // back to the home with the same request.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FirstMoreActivity.class.getName(), open.getComponent().getClassName());
        FirstMoreActivity more = Robolectric.buildActivity(FirstMoreActivity.class, open).setup().get();
        GridView grid = more.findViewById(R.id.gv_more);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // Item 6 is a current tab and item 7 is not. Clicking both toggles them, dropping one
        // channel and adding the other.
        assertTrue(((ChannelItem) grid.getAdapter().getItem(6)).getSelected());
        assertFalse(((ChannelItem) grid.getAdapter().getItem(7)).getSelected());
        grid.performItemClick(null, 6, 6);
        grid.performItemClick(null, 7, 7);
        more.findViewById(R.id.rl_del).performClick();
        assertTrue(more.isFinishing());
        // Tapping rl_del finishes the editor with CHANNELRESULT.
        assertEquals(MainActivity.CHANNELRESULT, shadowOf(more).getResultCode());

        // receiveResult passes the editor's result to the home, which rebuilds the tabs. One
        // channel dropped and one added keeps nine tabs, and the added channel now sits at index
        // 7.
        shadowOf(home).receiveResult(open, MainActivity.CHANNELRESULT, shadowOf(more).getResultIntent());
        idleFor(500);
        LinearLayout tabs = home.findViewById(R.id.mRadioGroup_content);
        assertEquals(9, tabs.getChildCount());
        assertEquals("中亚华商", ((TextView) ((ViewGroup) tabs.getChildAt(7)).getChildAt(1)).getText().toString());
        tabs.getChildAt(7).performClick();
        idleFor(500);
        ListView list = pageList(home, 7, R.id.lv_news);
        await(() -> rows(list) == 1);
        assertTrue(texts(list, new ArrayList<>()).contains("European ports prepare for larger container ships"));
    }

    @Test
    public void newerServerVersionShowsRedPointAndUpdateDialog() throws Exception {
        MainActivity home = home();
        // The version check is asynchronous. A newer server version shows the red point, sets the
        // flag in SiluNewsApp and opens a dialog holding the server's notes and version name.
        await(() -> home.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
        assertTrue(SiluNewsApp.getInstance().isHasNewVersion());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster channel loading and a new night theme.",
                ((TextView) dialog.findViewById(R.id.new_version_prompt)).getText().toString());
        assertEquals("1.2.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        // Confirming the dialog opens the market page for this app's package.
        dialog.findViewById(R.id.comfirm).performClick();
        assertEquals("market://details?id=com.zennolor.mobile.silunews", nextStarted().getDataString());
    }

    @Test
    public void equalServerVersionShowsNeitherRedPointNorDialog() throws Exception {
        // Sets the installed versionCode to 12, which is meant to equal the server's version. The
        // flag is set to true first, so the test shows the check clears it as well as skipping the
        // red point and dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 12;
        SiluNewsApp.getInstance().setHasNewVersion(true);
        MainActivity home = home();
        await(() -> !SiluNewsApp.getInstance().isHasNewVersion());
        assertEquals(View.GONE, home.findViewById(R.id.red_point).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nightBroadcastRecoloursHeaderAndPages() throws Exception {
        MainActivity home = home();
        // Night mode is set on the app before the changeNight broadcast, because the receiver
        // reads it to pick the dark colours for the header and the page background.
        SiluNewsApp.getInstance().setNightMode(1);
        home.sendBroadcast(new Intent("changeNight"));
        idleFor(500);
        assertEquals(Color.parseColor("#8E2028"), ((ColorDrawable) home.findViewById(R.id.top).getBackground()).getColor());
        assertEquals(Color.parseColor("#1E1E1E"),
                ((ColorDrawable) home.findViewById(R.id.rl_firstmain).getBackground()).getColor());
    }

    @Test
    public void savedTabsAreRestoredAndUnreadableOnesFallBackToDefaults() throws Exception {
        // Saved channels come back as tabs in the order saved, with "一带一路" second among the three.
        List<ChannelItem> mine = new ArrayList<>(Arrays.asList(new ChannelItem("A", "新闻", 0, true),
                new ChannelItem("J", "一带一路", 1, true), new ChannelItem("MY", "我的", 2, true)));
        app().getSharedPreferences("userchannellist", 0).edit().putString("channellist", Tools.SceneList2String(mine)).commit();
        LinearLayout tabs = home().findViewById(R.id.mRadioGroup_content);
        assertEquals(3, tabs.getChildCount());
        assertEquals("一带一路", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(1)).getText().toString());

        // A value that cannot be parsed makes the home fall back to the nine default channels, and
        // those defaults are written back in its place.
        app().getSharedPreferences("userchannellist", 0).edit().putString("channellist", "not a list").commit();
        assertEquals(9, ((LinearLayout) home().findViewById(R.id.mRadioGroup_content)).getChildCount());
        assertEquals(9, Tools.String2SceneList(app().getSharedPreferences("userchannellist", 0)
                .getString("channellist", "")).size());
    }

    @Test
    public void unusedChannelFragmentsListTheirChannelWhenHosted() throws Exception {
        // These fragments are not in the pager. Each is added to a bare FragmentActivity with
        // commitNow, so its view exists as soon as the call returns, and each must load at least
        // one row.
        Fragment[] pages = {new ChinaFragment(), new EuropeFragment(), new InternationalFragment(), new OuZhongFragment(),
                new QiaoJieFragment(), new YanlunFragment(), new YidaiyiluFragment()};
        for (Fragment page : pages) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ListView list = page.getView().findViewById(R.id.lv_news);
            await(() -> rows(list) > 0);
        }
    }

    /**
     * Reads the channel ids stored under channellist in the given preferences. An empty string is
     * passed when nothing is stored.
     */
    private static List<String> savedIds(String prefs) throws Exception {
        List<String> ids = new ArrayList<>();
        for (ChannelItem item : Tools.String2SceneList(app().getSharedPreferences(prefs, 0).getString("channellist", ""))) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Selects tab 8, lets the page change settle, and returns the mine fragment's view.
     */
    private static View mineTab(MainActivity home) {
        ViewPager pager = home.findViewById(R.id.main_activity_viewpager);
        ((LinearLayout) home.findViewById(R.id.mRadioGroup_content)).getChildAt(8).performClick();
        idleFor(500);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 8)).getView();
    }

    /**
     * Stores B and C as mine subscriptions before the home is built, so the mine page starts with
     * them and loads their news.
     */
    private static void subscribeMine() throws Exception {
        app().getSharedPreferences("mineuserchannellist", 0).edit().putString("channellist", Tools.SceneList2String(new ArrayList<>(
                Arrays.asList(new ChannelItem("B", "吉尔吉斯斯坦", 0, true), new ChannelItem("C", "哈萨克斯坦", 1, true))))).commit();
    }

    @Test
    public void failedRefreshAndLoadMoreLeaveBannerAndListUsable() throws Exception {
        subscribeMine();
        MainActivity home = home();
        ViewPager images = (ViewPager) ((ViewGroup) home.findViewById(R.id.kanner)).getChildAt(0);
        await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 3);
        // The normal handler is kept so it can be put back. The down route answers every list
        // request with 500.
        StubServer.Route lists = StubServer.routeOf("/hwzxadmin/wap/c_list.do");
        StubServer.Route down = r -> r.send(500, "text/plain", "down");
        try {
            StubServer.route("/hwzxadmin/wap/c_list.do", down);
            // A failed refresh of the first page must leave the banner working: tapping an image
            // still opens ContentActivity.
            pull(home.findViewById(R.id.lv_first), 100, 600);
            idleFor(600);
            images.getChildAt(0).performClick();
            assertEquals(ContentActivity.class.getName(), nextStarted().getComponent().getClassName());

            StubServer.route("/hwzxadmin/wap/c_list.do", lists);
            // The normal route is restored while the mine list loads its first 20 rows.
            ListView list = mineTab(home).findViewById(R.id.lv_mine);
            await(() -> rows(list) == 20);
            TextView footer = list.findViewById(R.id.xlistview_footer_hint_textview);
            // A failed load-more puts the footer hint back to its normal text. The load-more that
            // follows then succeeds and adds 3 rows, making 23.
            StubServer.route("/hwzxadmin/wap/c_list.do", down);
            ((View) footer.getParent()).performClick();
            idleFor(2100);
            await(() -> home.getString(R.string.xlistview_footer_hint_normal).equals(footer.getText().toString()));
            StubServer.route("/hwzxadmin/wap/c_list.do", lists);
            ((View) footer.getParent()).performClick();
            idleFor(2100);
            await(() -> rows(list) == 23);
        } finally {
            // Puts the normal route back even when an assertion fails, so later tests get normal
            // list replies.
            StubServer.route("/hwzxadmin/wap/c_list.do", lists);
        }
    }

    @Test
    public void unusedChannelFragmentStartsAgainAtPageOneWhenItsViewIsRecreated() throws Exception {
        EuropeFragment page = new EuropeFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.getView().findViewById(R.id.lv_news);
        // The first page gives 20 rows, and a load-more makes 22.
        await(() -> rows(list) == 20);
        ((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
        idleFor(2100);
        await(() -> rows(list) == 22);
        // Detaching and attaching rebuilds the fragment's view. The new list has 20 rows again, so
        // paging starts over from the first page.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ListView again = page.getView().findViewById(R.id.lv_news);
        await(() -> rows(again) == 20);
    }

    @Test
    public void pagesLeftAndOpenedAgainKeepOneFontSizeReceiverEach() {
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.main_activity_viewpager);
        // Moving to page 4 and back makes the pager create and drop pages. Two receivers
        // registered for FONT_SIZE_BROADCASTRECEIVER afterwards means each page holds one, with
        // none piling up from pages that were rebuilt.
        pager.setCurrentItem(4);
        idleFor(1000);
        pager.setCurrentItem(0);
        idleFor(1000);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("FONT_SIZE_BROADCASTRECEIVER")).size());
    }

    @Test
    public void minePickerClosedBeforeItsChannelsArriveKeepsTheSubscriptions() throws Exception {
        subscribeMine();
        View mine = mineTab(home());
        // The picker is closed at once, before its channels arrive, and the saved B and C must
        // survive that and still load the mine list.
        mine.findViewById(R.id.iv_more_subscribe).performClick();
        mine.findViewById(R.id.rl_finishbg).performClick();
        assertEquals(Arrays.asList("B", "C"), savedIds("mineuserchannellist"));
        ListView list = mine.findViewById(R.id.lv_mine);
        await(() -> rows(list) == 20);
    }

    @Test
    public void moreColumnsOnAFirstRunSavesThePickedChannelsAndLetsGoOfItsReceiver() throws Exception {
        // Built with no intent extras, the editor acts as on a first run. Picking items 0 and 1
        // saves B and C, with MY added after them.
        ActivityController<FirstMoreActivity> screen = Robolectric.buildActivity(FirstMoreActivity.class).setup();
        GridView grid = screen.get().findViewById(R.id.gv_more);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        screen.get().findViewById(R.id.rl_del).performClick();
        assertEquals(Arrays.asList("B", "C", "MY"), savedIds("userchannellist"));
        // After destroy, no receiver for changeNight is left registered.
        screen.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("changeNight")).isEmpty());
    }

    @Test
    public void mineGridRowKeepsItsSelectionOverRebindsAndRecycling() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MineFragmentAdapter adapter = new MineFragmentAdapter(host);
        // setData(1) marks position 1 as selected. Binding position 1 into a new row and then into
        // the same row keeps the #CC2F3A background. Binding position 2 into that recycled row
        // turns it white, so the colour is set again on every bind.
        adapter.setData(1);
        View row = adapter.getView(1, null, null);
        adapter.getView(1, row, null);
        assertEquals(Color.parseColor("#CC2F3A"), ((ColorDrawable) row.getBackground()).getColor());
        adapter.getView(2, row, null);
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
    }
}
