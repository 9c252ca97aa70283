/*
 * Checks the picture article screen against the server's own data. The expected picture count is
 * read from the same new/news.json that StubServer serves, rather than being fixed in the test.
 * The row is routed through JumpUtils, which for this type must pick ImgsWebActivity. The test
 * then checks the index label, the pager's item count, the title, paging by scrolling and the
 * share text.
 */
package com.zennolor.mobile.silunews.detail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.ImgsWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picture article (type 1200): the article's pictures, one per page, with the count and title; share. */
@RunWith(RobolectricTestRunner.class)
public class DetailPicturesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void pictureArticleShowsItsPictures() throws Exception {
        // Counts the contentListImg entries of item 103 in the server data; the value stays 0 if
        // no item has that id.
        int pictures = 0;
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(StubServer.data("new/news.json").toPath()), "UTF-8"))) {
            if (((JSONObject) o).getIntValue("contentId") == 103) {
                pictures = ((JSONObject) o).getJSONArray("contentListImg").size();
            }
        }
        Intent intent = DetailSupport.jump(DetailSupport.feedItem(103, 1200, "Rail link to the coast goes ahead"));
        assertEquals(ImgsWebActivity.class.getName(), intent.getComponent().getClassName());
        ImgsWebActivity activity = Robolectric.buildActivity(ImgsWebActivity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.tv_index);
        // Waits for the index label to receive any text before checking it.
        DetailSupport.waitUntil(() -> index.getText().length() > 0);

        assertEquals("1/" + pictures, index.getText().toString());
        assertEquals(pictures, ((RecyclerView) activity.findViewById(R.id.rc_imgs)).getAdapter().getItemCount());
        assertEquals("Rail link to the coast goes ahead", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // a swipe to the next picture moves the count on once the list settles
        RecyclerView pages = activity.findViewById(R.id.rc_imgs);
        // smoothScrollToPosition animates, so the looper is idled for two seconds of virtual time
        // to let the scroll finish before the label is read.
        pages.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2/" + pictures, index.getText().toString());

        View share = activity.findViewById(R.id.rl_share);
        share.performClick();
        // Share starts a chooser, and the wrapped ACTION_SEND intent carries the title, a newline,
        // then the static page URL.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rail link to the coast goes ahead\n" + DetailSupport.BASE + "/news/103.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
