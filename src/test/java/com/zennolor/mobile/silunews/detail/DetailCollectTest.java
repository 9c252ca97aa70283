/*
 * Exercises the local collects table, both directly through DbHelperImpl and through
 * MyCollectActivity, which lists the stored rows and opens a row's detail. Rows come from
 * DetailSupport.feedItem, so each stored static page is BASE plus /news/<id>.html. Both tests use
 * the Robolectric application's database and make no server calls.
 */
package com.zennolor.mobile.silunews.detail;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.detail.NewsWebActivity;
import com.zennolor.mobile.silunews.activity.index.MyCollectActivity;
import com.zennolor.mobile.silunews.adapter.NewsListAdapter;
import com.zennolor.mobile.silunews.db.DbHelperImpl;
import com.zennolor.mobile.silunews.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collects table: collect, is-collected, the collected list as stored, uncollect. */
@RunWith(RobolectricTestRunner.class)
public class DetailCollectTest {

    @Test
    public void collectListAndUncollect() {
        DbHelperImpl db = new DbHelperImpl(RuntimeEnvironment.getApplication());
        News news = DetailSupport.feedItem(101, 1100, "Harbour bridge reopens after repairs");
        // The release time and image list are set only on the first row, to check that both
        // survive storage; the second row has no images.
        news.setContentReleaseTime(1796996400000L);
        news.setContentListImg(Arrays.asList("http://app.svc.example/images/a.png", "http://app.svc.example/images/b.png"));
        News noImage = DetailSupport.feedItem(103, 1200, "Rail link to the coast goes ahead");

        assertFalse(db.findNews(101));
        db.addNews(news);
        db.addNews(noImage);
        assertTrue(db.findNews(101));
        assertFalse(db.findNews(102));

        // The list is expected in insertion order, 101 first and then 103.
        List<News> list = db.findNewsList();
        assertEquals(2, list.size());
        News stored = list.get(0);
        assertEquals(101, stored.getContentId());
        assertEquals(1100, stored.getContentTypeId());
        assertEquals("Harbour bridge reopens after repairs", stored.getContentTitle());
        assertEquals("http://app.svc.example/news/101.html", stored.getContentStaticPage());
        assertEquals(1796996400000L, stored.getContentReleaseTime());
        // A stored image list reads back equal to the original, while a row stored without images
        // reads back as null rather than an empty list.
        assertEquals(news.getContentListImg(), stored.getContentListImg());
        assertNull(list.get(1).getContentListImg());

        // Deleting by content id removes only that row, leaving 103 as the single entry.
        db.deleteNews(101);
        assertFalse(db.findNews(101));
        assertEquals(1, db.findNewsList().size());
        assertEquals(103, db.findNewsList().get(0).getContentId());
    }

    @Test
    public void collectedListOpensTheDetail() {
        // The row is stored before the activity is built, because the list is checked right after
        // setup.
        new DbHelperImpl(RuntimeEnvironment.getApplication()).addNews(DetailSupport.feedItem(102, 1101, "City council approves new park"));
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        assertEquals(activity.getString(R.string.collection), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rc_collect);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("City council approves new park", ((TextView) DetailSupport.bind(list, 0).getView(R.id.tv_new_title)).getText().toString());

        // Invokes the adapter's item click listener directly. The detail intent carries the whole
        // News as the serializable "news" extra.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, ((News) detail.getSerializableExtra("news")).getContentId());
    }
}
