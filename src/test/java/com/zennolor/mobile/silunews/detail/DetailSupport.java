package com.zennolor.mobile.silunews.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.JumpUtils;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the detail tests: a feed row opened through JumpUtils, waiting for server replies. */
final class DetailSupport {

    static final String BASE = "http://app.svc.example";

    private DetailSupport() {
    }

    /** A feed row as the news list delivers it. */
    static News feedItem(long id, int type, String title) {
        News news = new News();
        news.setContentId(id);
        news.setContentTypeId(type);
        news.setContentTitle(title);
        news.setContentStaticPage(BASE + "/news/" + id + ".html");
        return news;
    }

    /** Opens the row the way a feed does (JumpUtils.jumpToDetail) and returns the intent it started. */
    static Intent jump(News news) {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.jumpToDetail(feed, news);
        return shadowOf(feed).getNextStartedActivity();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply from the stand-in within 10 s");
            }
            Thread.sleep(50);
        }
    }

    /** Scrolls a list to its last row and lays it out, as a user's swipe to the end does (load-more starts there). */
    static boolean scrollToEnd(RecyclerView list) {
        list.getLayoutManager().scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Binds row `position` of a list adapter to a fresh holder (rows below the screen are not laid out). */
    @SuppressWarnings("unchecked")
    static BaseViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        assertNotNull(adapter);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (BaseViewHolder) holder;
    }
}
