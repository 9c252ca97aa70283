/*
 * Drives the article detail screen under Robolectric. Each test builds a feed row with
 * DetailSupport.feedItem, routes it through JumpUtils via DetailSupport.jump, and starts
 * NewsWebActivity with the resulting intent. It then inspects the NewsWebFragment hosted in
 * R.id.fl_main. All data comes from StubServer, started once for the class, so every check that
 * depends on a reply sits behind DetailSupport.waitUntil, which idles the main looper until the
 * condition holds or ten seconds pass. The helpers fragment, comments and row look the list up
 * again on every call, so they always see the adapter state the latest reply left.
 */
package com.zennolor.mobile.silunews.detail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.NewsWebActivity;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.adapter.CommentListAdapter;
import com.zennolor.mobile.silunews.db.DbHelperImpl;
import com.zennolor.mobile.silunews.dialog.CommentDialog;
import com.zennolor.mobile.silunews.dialog.MoreDialog;
import com.zennolor.mobile.silunews.fragment.detail.NewsWebFragment;
import com.zennolor.mobile.silunews.model.Comments;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article detail (types 1100/1101/1300): page, ad, comments with replies, writing, paging, collect, share, more. */
@RunWith(RobolectricTestRunner.class)
public class DetailArticleTest {

    /**
     * Runs once before any test in the class, so every detail request below has a server to answer
     * it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Asserts that the jump lands on NewsWebActivity before building it, so a routing change fails
     * here rather than as a cast error later. setup() takes the activity through its full start-up
     * lifecycle.
     */
    private ActivityController<NewsWebActivity> open(long id, int type, String title) {
        Intent intent = DetailSupport.jump(DetailSupport.feedItem(id, type, title));
        assertEquals(NewsWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsWebActivity.class, intent).setup();
    }

    /**
     * Assumes the detail page is the fragment placed in R.id.fl_main; the cast fails if a
     * different fragment sits there.
     */
    private static NewsWebFragment fragment(NewsWebActivity activity) {
        return (NewsWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    /**
     * The comment list is R.id.item_recy inside the fragment's view, so this works only after that
     * view exists.
     */
    private static CommentListAdapter comments(NewsWebActivity activity) {
        RecyclerView list = fragment(activity).getView().findViewById(R.id.item_recy);
        return (CommentListAdapter) list.getAdapter();
    }

    /**
     * index counts comments only. The adapter's header rows are added so that index 0 binds the
     * first comment rather than a header: with a header layout present, comment 0 is adapter
     * position 1.
     */
    private static BaseViewHolder row(NewsWebActivity activity, int index) {
        RecyclerView list = fragment(activity).getView().findViewById(R.id.item_recy);
        return DetailSupport.bind(list, index + comments(activity).getHeaderLayoutCount());
    }

    /**
     * Fills and submits whichever dialog was shown last, so it must follow the click that opens
     * the CommentDialog; the cast fails if another dialog is the latest.
     */
    private static void send(String text) {
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void articleShowsPageAdAndComments() throws Exception {
        // Waits on both conditions because the checks below need the loaded comments (at least
        // two) and the visible ad strip together.
        NewsWebActivity activity = open(101, 1100, "Harbour bridge reopens after repairs").get();
        View view = fragment(activity).getView();
        DetailSupport.waitUntil(() -> comments(activity).getData().size() >= 2
                && view.findViewById(R.id.ll_ad).getVisibility() == View.VISIBLE);

        WebView web = view.findViewById(R.id.web);
        // The page URL is the row's static page with the platform and closeDL query parameters
        // appended, and the WebView must refuse mixed content.
        assertEquals(DetailSupport.BASE + "/news/101.html?platform=Android&closeDL=true", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_comment).getVisibility());
        assertEquals("Read the weekly edition", ((TextView) view.findViewById(R.id.tv_ad_title)).getText().toString());
        // The count label includes replies. Each top-level comment adds one plus its replies, so a
        // comment with two replies contributes 3.
        int total = 0;
        // Both start at -1 and are set to indices into the comment data by the loop below.
        int withReplies = -1;
        int noReplies = -1;
        for (int i = 0; i < comments(activity).getData().size(); i++) {
            Comments c = comments(activity).getData().get(i);
            total += 1 + c.getSecoundBeans().size();
            // withReplies is found by comment id 2 rather than by position, so server ordering
            // does not matter. noReplies ends as the last other comment that has no replies.
            if (c.getParentBean().getId() == 2) {
                withReplies = i;
            } else if (c.getSecoundBeans().isEmpty()) {
                noReplies = i;
            }
        }
        assertEquals(String.valueOf(total), ((TextView) view.findViewById(R.id.tv_comment_num)).getText().toString());

        // a top-level comment with its two replies nested under it (seed comment 2)
        BaseViewHolder row = row(activity, withReplies);
        assertEquals("lin", ((TextView) row.getView(R.id.tv_comment_name)).getText().toString());
        assertEquals("Traffic was terrible without it.", ((TextView) row.getView(R.id.tv_comment_content)).getText().toString());
        RecyclerView replies = row.getView(R.id.rc_reply);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertTrue(replies.getAdapter().getItemCount() >= 2);
        BaseViewHolder reply = DetailSupport.bind(replies, 0);
        // A reply row shows the author name, a colon and the content in a single TextView.
        assertEquals("reader:Agreed, much better now.", ((TextView) reply.getView(R.id.tv_reply)).getText().toString());
        // A comment without replies hides its nested reply list entirely instead of showing it
        // empty.
        assertEquals(View.GONE, row(activity, noReplies).getView(R.id.rc_reply).getVisibility());

        // Clicking the ad starts WebViewActivity with the ad page in the url extra; it does not
        // load the ad in the article's WebView.
        view.findViewById(R.id.ll_ad).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(DetailSupport.BASE + "/news/ad19.html", ad.getStringExtra("url"));
    }

    @Test
    public void writeCommentAndReplyAfterLogin() throws Exception {
        ActivityController<NewsWebActivity> controller = open(102, 1101, "City council approves new park");
        NewsWebActivity activity = controller.get();
        View tvComment = fragment(activity).getView().findViewById(R.id.tv_comment);
        DetailSupport.waitUntil(() -> tvComment.getVisibility() == View.VISIBLE && comments(activity).getData().size() > 0);
        // before is taken once the first page has loaded, so the new comment shows up as exactly
        // one extra row.
        int before = comments(activity).getData().size();

        // With no stored user, the first click on the comment box only starts LoginActivity.
        tvComment.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        User user = new User();
        user.setFrontUserId("1001");
        user.setFrontUserName("reader");
        // The user is stored and the activity is paused and resumed before the next click, which
        // is then expected to open the comment dialog instead of login.
        Utils.setUserInfo(activity, user);
        controller.pause().resume();

        tvComment.performClick();
        send("Near the river, I hope.");
        // The posted comment is expected at index 0 and carries the stored user's name, since the
        // dialog only takes the text.
        DetailSupport.waitUntil(() -> comments(activity).getData().size() == before + 1);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        Comments mine = comments(activity).getData().get(0);
        assertEquals("Near the river, I hope.", mine.getParentBean().getCommContent());
        assertEquals("reader", mine.getParentBean().getCommUsername());

        // Replying through the first row's reply button nests the reply under that comment: the
        // top-level count stays before + 1 and only that comment's reply list grows, to one entry.
        row(activity, 0).getView(R.id.tv_comment_reply).performClick();
        send("By the old station.");
        DetailSupport.waitUntil(() -> comments(activity).getData().get(0).getSecoundBeans().size() == 1);
        assertEquals(before + 1, comments(activity).getData().size());
        assertEquals("By the old station.", comments(activity).getData().get(0).getSecoundBeans().get(0).getCommContent());
    }

    @Test
    public void collectShareAndCopyLink() throws Exception {
        NewsWebActivity activity = open(105, 1100, "Schools add evening classes").get();
        View view = fragment(activity).getView();
        View collect = view.findViewById(R.id.rl_collect);
        // A click made before the collect button has a listener would do nothing, so the test
        // waits for one.
        DetailSupport.waitUntil(collect::hasOnClickListeners);
        // Collect state lives in the local table behind DbHelperImpl, so each toggle is checked
        // both in the database and through the icon's drawable resource.
        DbHelperImpl db = new DbHelperImpl(activity);
        View icon = view.findViewById(R.id.iv_collect);
        assertEquals(R.drawable.icon_collect, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Each click toggles the state. The first stores article 105 and switches to the red icon;
        // the second removes it and restores the plain icon.
        collect.performClick();
        assertTrue(db.findNews(105));
        assertEquals(R.drawable.icon_collect_red, shadowOf(icon.getBackground()).getCreatedFromResId());
        collect.performClick();
        assertFalse(db.findNews(105));
        assertEquals(R.drawable.icon_collect, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Share wraps an ACTION_SEND intent in a chooser. The text is the title, a newline, then
        // the static page URL.
        view.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Schools add evening classes\n" + DetailSupport.BASE + "/news/105.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // The link item in the More dialog copies the static page URL to the clipboard and shows a
        // confirmation toast.
        view.findViewById(R.id.rl_more).performClick();
        MoreDialog more = (MoreDialog) ShadowDialog.getLatestDialog();
        more.findViewById(R.id.ll_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DetailSupport.BASE + "/news/105.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已经复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentPageWithoutAListAddsNothing() throws Exception {
        NewsWebActivity activity = open(101, 1100, "Harbour bridge reopens after repairs").get();
        DetailSupport.waitUntil(() -> comments(activity).getData().size() >= 2);
        int before = comments(activity).getData().size();
        // Saves the current /ct/dtl handler so the finally block can restore it, because later
        // tests use the same static server.
        StubServer.Route list = StubServer.routeOf("/ct/dtl");
        AtomicInteger served = new AtomicInteger();
        // The replacement reply reports success and a total but carries no comment list.
        StubServer.route("/ct/dtl", r -> {
            r.json("{\"code\":200,\"msg\":\"success\",\"info\":{\"total\":3}}");
            served.incrementAndGet();
        });
        try {
            fragment(activity).getPullupData();
            // the reply is handled on the main thread shortly after the server has sent it
            DetailSupport.waitUntil(() -> served.get() > 0 && served.incrementAndGet() > 10);
        } finally {
            StubServer.route("/ct/dtl", list);
        }
        assertEquals(before, comments(activity).getData().size());
    }

    @Test
    public void commentPagesLoadUntilTheEnd() throws Exception {
        // A bare Activity hosts the sendComment calls, so ten comments exist for article 108
        // before its detail page is opened.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 1; i <= 10; i++) {
            AtomicBoolean posted = new AtomicBoolean();
            // Each post is awaited before the next one, so the comments are stored in order from
            // Note 1 to Note 10.
            RequestCenter.sendComment(host, 108, "Note " + i, "sam", 0, "1003", new DisposeDataListener() {
                @Override
                public void onSuccess(Headers headers, Object reply) {
                    // posted turns true only on a code 200 reply. onFailure leaves it false, so
                    // waitUntil then fails after ten seconds.
                    posted.set(((JsonFromServer) reply).code == 200);
                }

                @Override
                public void onFailure(Object reason) {
                }
            });
            DetailSupport.waitUntil(posted::get);
        }
        NewsWebActivity activity = open(108, 1100, "Night buses return on three routes").get();
        // The first page holds 8 comments, newest first (Note 10 down to Note 3), and load-more
        // stays enabled because more remain.
        DetailSupport.waitUntil(() -> comments(activity).getData().size() == 8);
        assertTrue(comments(activity).getLoadMoreModule().isEnableLoadMore());
        assertEquals("Note 10", comments(activity).getData().get(0).getParentBean().getCommContent());

        // The second page appends the remaining 2, ending with Note 1 at row 9.
        fragment(activity).getPullupData();
        DetailSupport.waitUntil(() -> comments(activity).getData().size() == 10);
        assertEquals("Note 1", comments(activity).getData().get(9).getParentBean().getCommContent());

        // A third request finds nothing more, so the load-more status becomes End and the list
        // keeps its 10 rows.
        fragment(activity).getPullupData();
        DetailSupport.waitUntil(() -> comments(activity).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(10, comments(activity).getData().size());
    }
}
