/*
 * Exercises the older app's article, video, comment, share and favourite screens under Robolectric
 * at 360 by 640 dp xhdpi, which is 720 by 1280 px, with StubServer started once for the class.
 * Screens are built with an intent that carries the article id, then awaited until a click
 * listener or a view shows that loading is done. The helpers logIn, mountStorage and saved first
 * set up the app user, external storage and stored favourites. Favourites are checked both on disk
 * under silunews/favorite/news/<id> and through ContentServiceImpl. Two tests replace either the
 * screen's content or the default uncaught-exception handler to watch background threads.
 */
package com.zennolor.mobile.silunews.activity;

import static com.zennolor.mobile.silunews.activity.OldScreens.await;
import static com.zennolor.mobile.silunews.activity.OldScreens.awaitDialog;
import static com.zennolor.mobile.silunews.activity.OldScreens.nextStarted;
import static com.zennolor.mobile.silunews.activity.OldScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.mobile.newsyun.media.VideoPlayView;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.entity.Comment;
import com.zennolor.mobile.silunews.entity.Content;
import com.zennolor.mobile.silunews.entity.User;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.myview.ShareDialog;
import com.zennolor.mobile.silunews.service.ContentService;
import com.zennolor.mobile.silunews.service.impl.ContentServiceImpl;
import com.zennolor.mobile.silunews.util.Define;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** Older app: article, video, comments, favourites against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldArticleTest {

    /**
     * Set again in setUp because Robolectric gives each test a fresh application.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Waits until the share icon has a click listener; the tests take this as the sign that the
     * article has loaded.
     */
    private static ContentActivity article(int id) throws InterruptedException {
        ContentActivity a = Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("id", id)).setup().get();
        await(() -> a.findViewById(R.id.iv_share).hasOnClickListeners());
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets a user named reader directly on SiluNewsApp, with no login request.
     */
    private static void logIn() {
        User user = new User();
        user.setUserName("reader");
        SiluNewsApp.getInstance().setUser(user);
    }

    /**
     * Mounted external storage with 100000 blocks, 50000 free and 50000 available, enough room for
     * collecting. The storage test below registers 0 free blocks instead.
     */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /**
     * Builds the comment editor from the intent the earlier screen started, so the editor gets
     * that screen's extras, then types the text and sends it.
     */
    private static void sendComment(Intent editIntent, String text) {
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.comment_content)).setText(text);
        edit.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void articleShowsPageWithSettingsCommentsAndSearch() throws Exception {
        // Night mode 1 and font size 3 are stored before the screen opens, so the page built on
        // opening must already reflect both.
        app.getSharedPreferences("oushi", 0).edit().putInt("nightMode", 1).putInt("fontSizeMode", 3).commit();
        ContentActivity a = article(101);
        await(() -> shown(a, R.id.ll_content_com));
        // The page reaches the WebView through loadDataWithBaseURL, and its data must hold the
        // title, the body image link and the caption.
        String page = shadowOf((WebView) a.findViewById(R.id.wv_content_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Rail freight link between Chongqing and Duisburg"));
        assertTrue(page.contains("http://cms.newsportal.example/images/od_photo1.png"));
        assertTrue(page.contains("Containers at the Duisburg terminal"));
        assertTrue(page.contains("font-size:44px")); // largest title size on a 720 px screen
        assertTrue(page.contains("bgcolor=\"#282828\"")); // night colours
        // The first comment's author label ends with a colon.
        assertTrue(text(a, R.id.comment_user).endsWith(":"));
        assertTrue(shown(a, R.id.rl_comment_down)); // two comments shown

        a.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void commentAsksForLoginThenPostsAndIsListed() throws Exception {
        ContentActivity a = article(104);
        // With no user, commenting asks for a login first. The positive button leads to
        // AccountActivity, and idling the main looper lets the click's work run before the started
        // intent is read.
        a.findViewById(R.id.tv_comment).performClick();
        AlertDialog login = awaitDialog(app.getString(R.string.str_commentafterlogin));
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn();
        // Once logged in, the same tap opens EditCommentActivity. After the post succeeds, the
        // article's comment area must show the new text.
        a.findViewById(R.id.tv_comment).performClick();
        Intent edit = nextStarted();
        assertEquals(EditCommentActivity.class.getName(), edit.getComponent().getClassName());
        sendComment(edit, "Good luck to the students");
        awaitDialog(app.getString(R.string.MESSAGE_COMMENT_POST_SUCCESS));
        await(() -> text(a, R.id.comment_content).contains("Good luck to the students"));
    }

    @Test
    public void emptyCommentIsRefused() {
        // Text made only of spaces counts as empty: the editor toasts, stays open and broadcasts
        // nothing.
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.comment_content)).setText("   ");
        edit.findViewById(R.id.comment_send).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void allCommentsListsPostsAndCollects() throws Exception {
        mountStorage();
        logIn();
        ContentActivity a = article(103);
        a.findViewById(R.id.tv_comment).performClick();
        sendComment(nextStarted(), "Which ports exactly?");
        awaitDialog(app.getString(R.string.MESSAGE_COMMENT_POST_SUCCESS));
        await(() -> shown(a, R.id.ll_content_com));

        // The all-comments screen is counted before and after a second post and must gain exactly
        // one row; the first count includes at least the comment posted above.
        a.findViewById(R.id.all_comments).performClick();
        AllCommentActivity all = Robolectric.buildActivity(AllCommentActivity.class, nextStarted()).setup().get();
        ListView list = all.findViewById(R.id.lv_comment);
        int before = list.getAdapter().getCount();
        assertTrue(before >= 1);

        all.findViewById(R.id.tv_comment).performClick();
        sendComment(nextStarted(), "And which ships?");
        awaitDialog(app.getString(R.string.MESSAGE_COMMENT_POST_SUCCESS));
        await(() -> list.getAdapter().getCount() == before + 1);

        all.findViewById(R.id.iv_collect).performClick(); // the article screen saves it
        awaitDialog(app.getString(R.string.COLLECT_SUCCESS));
        // The check gets a Content that carries only the id 103.
        Content c = new Content();
        c.setId(103);
        assertTrue(new ContentServiceImpl().isCollected(app, c));
    }

    @Test
    public void twoCommentListingsAtOnceListEachCommentOnce() throws Exception {
        ContentActivity a = article(101); // the resume's and the post's reloads list the comments at once
        listAtOnce(a, a.new CommentThread(), a.new CommentThread());
        VideoContentActivity v = video(102);
        listAtOnce(v, v.new CommentThread(), v.new CommentThread());
    }

    /**
     * Starts two comment-listing threads so that both read the comment list at the same moment,
     * then checks that the adapter data holds each comment once.
     */
    private static void listAtOnce(BaseActivity screen, Thread first, Thread second) throws Exception {
        await(() -> screen.commentListAdapter != null); // the opening listing is done
        // The list from the opening load is kept and served again by the replacement content.
        List<Comment> comments = screen.content.getCommentList();
        // The latch of 2 releases only when both threads have read. If a thread's first read finds
        // the other thread absent, it waits up to 5 seconds and then goes on.
        CountDownLatch bothListing = new CountDownLatch(2);
        // Records threads already counted, so each thread counts the latch down once and its later
        // reads return at once.
        Set<Thread> listing = ConcurrentHashMap.newKeySet();
        screen.content = new Content() {
            @Override
            public List<Comment> getCommentList() {
                if (listing.add(Thread.currentThread())) { // each thread reads on once the other reads too
                    bothListing.countDown();
                    try {
                        bothListing.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return comments;
            }
        };
        // Both threads are joined before the check, so their listing is over. A duplicate from the
        // two overlapping reloads would make commentListData longer than comments.
        first.start();
        second.start();
        first.join();
        second.join();
        assertEquals(comments.size(), screen.commentListData.size());
    }

    @Test
    public void videoPlaysAndShowsCoverAgainWhenDone() throws Exception {
        String media = "http://cms.newsportal.example/videos/od_festival.mp4";
        // The media is registered with ShadowMediaPlayer as 2000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoContentActivity v = Robolectric.buildActivity(VideoContentActivity.class, new Intent()
                .putExtra("id", 102).putExtra("mediaPath", media).putExtra("mediaTitle", "festival")).setup().get();
        await(() -> shown(v, R.id.ll_content_com));
        assertTrue(shadowOf((WebView) v.findViewById(R.id.wv_video_content)).getLastLoadDataWithBaseURL().data
                .contains("Silk Road culture festival"));

        // Play puts a VideoPlayView into the host frame and hides the cover. After 500 ms it must
        // be playing. Three more seconds pass the 2000 ms end, so the player is removed and the
        // cover and play button return.
        v.findViewById(R.id.content_video_play).performClick();
        FrameLayout host = v.findViewById(R.id.layout_video_fl);
        VideoPlayView player = (VideoPlayView) host.getChildAt(0);
        assertFalse(shown(v, R.id.content_video_rl));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, host.getChildCount());
        assertTrue(shown(v, R.id.content_video_rl));
        assertTrue(shown(v, R.id.content_video_play));
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() throws Exception {
        ContentActivity a = article(101);
        a.findViewById(R.id.iv_share).performClick();
        // The ll_share_wechat row must start a chooser that wraps an ACTION_SEND. Its text is the
        // title, a space and the article link.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Rail freight link between Chongqing and Duisburg doubles capacity "
                + "http://cms.newsportal.example/news/101.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void collectSavesListsOpensOfflineAndDeletes() throws Exception {
        mountStorage();
        ContentActivity a = article(101);
        a.findViewById(R.id.iv_collect).performClick();
        awaitDialog(app.getString(R.string.COLLECT_SUCCESS));
        // The folder is named after the article id under silunews/favorite/news.
        File dir = new File(Environment.getExternalStorageDirectory(), "silunews/favorite/news/101");
        assertTrue(new File(dir, "view_0.jpg").isFile()); // list thumbnail
        assertTrue(new File(dir, "0.png").isFile()); // body image
        assertTrue(new File(dir, "1.png").isFile()); // gallery picture

        ContentActivity again = article(101);
        await(() -> !again.findViewById(R.id.iv_collect).isEnabled()); // already collected

        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.contentlist);
        // The favourites list holds one row, and tapping it reopens the article screen with id
        // 101.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent open = nextStarted();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("id", -1));

        CollectContentActivity offline = Robolectric.buildActivity(CollectContentActivity.class,
                new Intent().putExtra("id", 101)).setup().get();
        String page = shadowOf((WebView) offline.findViewById(R.id.wv_content_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("file://" + dir.getAbsolutePath() + "/0.png"));

        // Delete mode is turned on first; tapping the row then removes the row, its folder and its
        // stored entry.
        favourites.findViewById(R.id.bt_delete).performClick();
        shadowOf(list).performItemClick(0);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(dir.exists());
        assertTrue(new ContentServiceImpl().getCollectContents(app).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectedArticleWithThreePicturesIsListedWithItsThumbnails() throws Exception {
        mountStorage();
        article(103).findViewById(R.id.iv_collect).performClick();
        awaitDialog(app.getString(R.string.COLLECT_SUCCESS));
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.contentlist);
        View row = list.getAdapter().getView(0, null, list);
        File dir = new File(Environment.getExternalStorageDirectory(), "silunews/favorite/news/103");
        int[] thumbnails = {R.id.item_image_0, R.id.item_image_1, R.id.item_image_2};
        // Native graphics gives real pixels, so the top-left pixel of each row thumbnail must
        // match the saved file view_0, view_1 or view_2, one for each of article 103's three
        // pictures.
        for (int i = 0; i < 3; i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(thumbnails[i])).getDrawable()).getBitmap();
            Bitmap saved = BitmapFactory.decodeFile(new File(dir, "view_" + i + ".jpg").getPath());
            assertEquals(saved.getPixel(0, 0), shown.getPixel(0, 0));
        }
    }

    @Test
    public void favouriteRoundTripKeepsPageImagesAndType() {
        ContentService service = new ContentServiceImpl();
        Content c = new Content();
        c.setId(7);
        c.setTitle("Saved video");
        c.setContent("<p>offline</p>");
        // Pictures are stored as one comma-separated string and must come back from getWapImgs as
        // a three-item list; contentType 1, the page and the media path must also survive.
        c.setWapImg("/fav/7/view_0.jpg,/fav/7/view_1.jpg,/fav/7/view_2.jpg");
        c.setMediaPath("http://cms.newsportal.example/videos/7.mp4");
        c.setContentType(1);
        assertFalse(service.isCollected(app, c));
        // collectContent and deleteContent each return 1 here, for the one entry stored or
        // removed.
        assertEquals(1, service.collectContent(app, c, "/fav/"));
        assertTrue(service.isCollected(app, c));

        Content saved = service.getCollectContents(app).get(0);
        assertEquals(Arrays.asList("/fav/7/view_0.jpg", "/fav/7/view_1.jpg", "/fav/7/view_2.jpg"), saved.getWapImgs());
        assertEquals(1, saved.getContentType());
        assertEquals("<p>offline</p>", service.getContent(app, 7).getContent());
        assertEquals("http://cms.newsportal.example/videos/7.mp4", service.getContent(app, 7).getMediaPath());

        assertEquals(1, service.deleteContent(app, c));
        assertFalse(service.isCollected(app, c));
        assertFalse(service.isCollected(app, null)); // a page that failed to load
    }

    @SuppressWarnings("unchecked")
    @Test
    public void commentScreenListsPostsAndShowsServerStatusOnFailure() throws Exception {
        logIn();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", 102)).setup().get();
        ListView list = c.findViewById(R.id.commentlist);
        // Article 102 starts with one comment. A post sent with the keyboard's Done action must
        // become the first item, whose itemCommentContent starts with the typed text.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        EditText box = c.findViewById(R.id.et_comment);
        box.setText("Lovely music");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitDialog(app.getString(R.string.MESSAGE_COMMENT_POST_SUCCESS));
        await(() -> String.valueOf(((Map<String, Object>) list.getAdapter().getItem(0)).get("itemCommentContent"))
                .startsWith("Lovely music"));

        // For id 999 the post fails, and the server's message is shown as is.
        CommentActivity missing = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", 999))
                .setup().get();
        EditText box2 = missing.findViewById(R.id.et_comment);
        box2.setText("Hello");
        box2.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitDialog("The article does not exist.");
    }

    /**
     * Waits until the collect icon has a click listener, taken as the sign that the video page has
     * loaded.
     */
    private static VideoContentActivity video(int id) throws InterruptedException {
        VideoContentActivity v = Robolectric.buildActivity(VideoContentActivity.class, new Intent().putExtra("id", id))
                .setup().get();
        await(() -> v.findViewById(R.id.iv_collect).hasOnClickListeners());
        return v;
    }

    /**
     * Stores a favourite directly through ContentServiceImpl with the given id, picture string and
     * content type, and asserts that one entry was written. The media path is the same video each
     * time.
     */
    private Content saved(int id, String pictures, int type) {
        Content c = new Content();
        c.setId(id);
        c.setTitle("Saved " + id);
        c.setContent("<p>offline</p>");
        c.setWapImg(pictures);
        c.setMediaPath("http://cms.newsportal.example/videos/od_festival.mp4");
        c.setContentType(type);
        assertEquals(1, new ContentServiceImpl().collectContent(app, c, "/fav/"));
        return c;
    }

    @Test
    public void collectedArticleOpensAtTheFontSizeSettingAndZooms() {
        SiluNewsApp.getInstance().setFontSize(Define.OPTION_FONTSIZE_NORMAL); // as the start reads it
        saved(7, "", 0);
        CollectContentActivity page = Robolectric.buildActivity(CollectContentActivity.class,
                new Intent().putExtra("id", 7)).setup().get();
        WebSettings settings = ((WebView) page.findViewById(R.id.wv_content_content)).getSettings();
        assertEquals(16, settings.getDefaultFontSize()); // the WebView's own size, not the level 3
        assertEquals(100, settings.getTextZoom());
        // One zoom-in takes the text zoom from 100 to 150, at which the zoom-in button is
        // disabled.
        page.findViewById(R.id.bt_content_menu_zoom_in).performClick();
        assertEquals(150, settings.getTextZoom());
        assertFalse(page.findViewById(R.id.bt_content_menu_zoom_in).isEnabled());
    }

    @Test
    public void missingArticleListsNoCommentsWithoutCrashing() throws Exception {
        // Uncaught exceptions on any thread are collected instead of ending the run. The earlier
        // handler is restored in finally so later tests keep it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("id", 999)).setup();
            Thread.sleep(2500); // the comment thread waits 1 s before it lists
            // idle runs any work left on the main looper before the crash list is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteWhosePicturesAreGoneShowsTheDefaultPicture() {
        // The first picture is a remote link and the other two point at missing files, yet the
        // first and third thumbnails must still get a drawable.
        saved(8, "http://cms.newsportal.example/images/od_photo1.png,/gone/view_1.jpg,/gone/view_2.jpg", 0);
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.contentlist);
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.item_image_0)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.item_image_2)).getDrawable());
    }

    @Test
    public void shareDialogMadeWithOnlyAContextOpens() {
        // A plain Activity, not one of the app's screens, is enough for the dialog to show.
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void videoCollectTellsWhenStorageIsMissingOrShortAndSavesNothing() throws Exception {
        // Unmounted storage gives the memory-failed dialog. Mounted storage with 0 free blocks
        // gives the memory-low dialog, and article 101 must not be stored.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        video(102).findViewById(R.id.iv_collect).performClick();
        awaitDialog(app.getString(R.string.MESSAGE_ERROR_COLLECT_MEMORYFAILED));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        video(101).findViewById(R.id.iv_collect).performClick(); // an article with pictures
        awaitDialog(app.getString(R.string.MESSAGE_ERROR_COLLECT_MEMORYLOW));
        Content c = new Content();
        c.setId(101);
        assertFalse(new ContentServiceImpl().isCollected(app, c));
    }

    @Test
    public void collectedVideoScreenStopsWaitingForPlaybackWhenLeft() throws Exception {
        saved(9, "", 1);
        CollectVideoContentActivity v = Robolectric.buildActivity(CollectVideoContentActivity.class,
                new Intent().putExtra("id", 9)).create().get();
        // Only create has run, so the screen never started. After finish, every thread whose class
        // name ends in PlayThread must end within 3 seconds; if no such thread exists, the loop
        // checks nothing.
        v.finish(); // before the video plays
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("CollectVideoContentActivity$PlayThread")) {
                t.join(3000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void commentScreenListsEveryCommentOfTheArticle() throws Exception {
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", 101)).setup().get();
        ListView list = c.findViewById(R.id.commentlist);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // the seed article's two comments
    }
}
