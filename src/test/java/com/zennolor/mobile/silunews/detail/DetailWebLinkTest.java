/*
 * Checks how rows and links reach the in-app browser. DetailSupport.jump turns a News into the
 * intent the app starts for it. The tests then build WebViewActivity or NewsWebActivity from that
 * intent, or call the web view client's shouldOverrideUrlLoading directly. Empty URLs are expected
 * to start nothing and leave a toast, read through ShadowToast.
 */
package com.zennolor.mobile.silunews.detail;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.NewsWebActivity;
import com.zennolor.mobile.silunews.fragment.ChineseAllianceFragment;
import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.JumpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import spa.lyh.cn.ft_webview.webview.WebViewActivity;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Link and ad rows open the in-app browser; links inside pages too; empty links only toast. */
@RunWith(RobolectricTestRunner.class)
public class DetailWebLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void linkRowOpensWebPageWithTitle() {
        // A row of content type 1104 is expected to open WebViewActivity, titled with the row's
        // title and loading its static page under BASE.
        Intent intent = DetailSupport.jump(DetailSupport.feedItem(106, 1104, "New library opens downtown"));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("New library opens downtown", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.web);
        // The shadow WebView records the last URL passed to it, so the check needs no network
        // fetch.
        assertEquals(DetailSupport.BASE + "/news/106.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adRowOpensTheAdPage() {
        // A bare News with only an AdInfo and type 2100; the intent's url extra must come from the
        // ad's URL.
        AdInfo ad = new AdInfo();
        ad.setId("17");
        ad.setUrl(DetailSupport.BASE + "/news/ad17.html");
        News row = new News();
        row.setAdInfo(ad);
        row.setContentTypeId(2100);
        Intent intent = DetailSupport.jump(row);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DetailSupport.BASE + "/news/ad17.html", intent.getStringExtra("url"));
    }

    @Test
    public void emptyLinksOnlyToast() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        News noPage = DetailSupport.feedItem(105, 1100, "Schools add evening classes");
        // A content row whose static page is empty: jumpToDetail must start nothing and only show
        // the no_url toast.
        noPage.setContentStaticPage("");
        JumpUtils.jumpToDetail(feed, noPage);
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertEquals(feed.getString(R.string.no_url), ShadowToast.getTextOfLatestToast());

        // The browser given an empty url extra finishes at once and shows the cant_go_url toast.
        Intent empty = new Intent(feed, WebViewActivity.class).putExtra("url", "");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, empty).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(feed.getString(R.string.cant_go_url), ShadowToast.getTextOfLatestToast());

        NewsWebActivity article = Robolectric.buildActivity(NewsWebActivity.class,
                DetailSupport.jump(DetailSupport.feedItem(101, 1100, "Harbour bridge reopens after repairs"))).setup().get();
        WebView web = article.findViewById(R.id.web);
        // Waits until the collect button has a listener before links are tried inside the article
        // page.
        DetailSupport.waitUntil(() -> article.findViewById(R.id.rl_collect).hasOnClickListeners());
        // A true result means the web view does not load the link itself; for an empty link
        // nothing is started and only the toast appears.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ""));
        assertNull(shadowOf(article).getNextStartedActivity());
        assertEquals(feed.getString(R.string.cant_go_url), ShadowToast.getTextOfLatestToast());
        // A real link is handed to a new browser activity as its url extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DetailSupport.BASE + "/news/102.html"));
        assertEquals(DetailSupport.BASE + "/news/102.html", shadowOf(article).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void allianceLinksOpenWebPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its web view can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChineseAllianceFragment()).commitNow();
        WebView web = host.findViewById(R.id.web);
        assertEquals("https://www.partner-site.example/", shadowOf(web).getLastLoadedUrl());
        // the script-enabled page loads no http subresources into its https page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Links clicked inside the partner page open a separate WebViewActivity with that link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.partner-site.example/join"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.partner-site.example/join", opened.getStringExtra("url"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ""));
        // Here the expected toast is a literal string, not a resource.
        assertEquals("链接检测有误，无法转跳", ShadowToast.getTextOfLatestToast());
    }
}
