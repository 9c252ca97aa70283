/*
 * Drives the search screen under Robolectric against a stub server that is started once for the
 * class. openSearch taps the home's search bar and builds SearchActivity from the intent that tap
 * records, and search types a keyword, fires the keyboard's search action and polls until the
 * first result row matches. The first test checks the keyword highlight, paging to the end,
 * opening a result and going back to the history. The second checks the history's order, its cap
 * of eight, searching again from an entry, and clearing it. The helpers look the fragment and
 * adapter up again on every call, so polling sees live data.
 */
package com.zennolor.mobile.silunews.home;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.activity.index.SearchActivity;
import com.zennolor.mobile.silunews.adapter.NewsDetailAdapter;
import com.zennolor.mobile.silunews.fragment.index.SearchFragment;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.scrollToEnd;
import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static com.zennolor.mobile.silunews.home.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home's search bar, and the history rule. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    /**
     * Runs once before any test of the class, so both tests share one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The search screen as the home's search bar opens it. */
    private static SearchActivity openSearch() throws InterruptedException {
        // startHome returns once the channel tabs are loaded or the error view is shown.
        MainActivity home = startHome();
        home.findViewById(R.id.ll_search).performClick();
        // Robolectric only records a started activity, so the test builds SearchActivity itself
        // from the recorded intent, keeping any extras the home put in it.
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView results(SearchActivity search) {
        // The cast throws ClassCastException if fl_main holds some other fragment.
        Fragment fragment = search.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        return ((SearchFragment) fragment).item_recy;
    }

    private static List<News> rows(SearchActivity search) {
        // The adapter's backing list, read anew on each call so waits see rows appended by later
        // pages.
        return ((NewsDetailAdapter) results(search).getAdapter()).getData();
    }

    private static void search(SearchActivity search, String key) throws InterruptedException {
        EditText field = search.findViewById(R.id.et_key);
        field.setText(key);
        // Acts as the keyboard's search key, the path a user takes to submit the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The title is lower-cased before the check, so the key must be lower case: "museum"
        // matches a title holding "Museum". A non-null builder means the highlight has been built
        // for that row.
        waitUntil(() -> !rows(search).isEmpty() && rows(search).get(0).getBuilder() != null
                && rows(search).get(0).getContentTitle().toLowerCase().contains(key));
    }

    @Test
    public void searchMarksTheKeywordPagesToTheEndAndOpensAResult() throws Exception {
        SearchActivity search = openSearch();
        // The history panel is hidden before the first search of this test.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        search(search, "the");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());
        News first = rows(search).get(0);
        // Exactly one colored span is expected. It must start where "the" first occurs in the
        // title: for a title "Over the bridge" that is index 5.
        ForegroundColorSpan[] marks = first.getBuilder().getSpans(0, first.getBuilder().length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(first.getContentTitle().indexOf("the"), first.getBuilder().getSpanStart(marks[0]));
        assertEquals(search.getColor(R.color.splash), marks[0].getForegroundColor());

        // 9 titles hold "the": a page of 8, then 1, then the server's 201
        assertEquals(8, rows(search).size());
        NewsDetailAdapter adapter = (NewsDetailAdapter) results(search).getAdapter();
        // scrollToEnd always returns true, so each poll scrolls to the end again. That keeps the
        // load-more footer in view until its status turns End.
        waitUntil(() -> scrollToEnd(results(search)) && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(9, rows(search).size());

        // Tapping the first row starts an activity whose "news" extra carries that row's News,
        // compared here by id.
        results(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(first.getContentId(),
                ((News) shadowOf(search).getNextStartedActivity().getSerializableExtra("news")).getContentId());

        // an empty field shows the history again, with the keyword
        search.findViewById(R.id.img_del).performClick();
        // After the field is cleared the search panel and history come back and the results hide.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_result).getVisibility());
        // The back button finishes the activity.
        search.findViewById(R.id.rl_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsTheEightNewestKeywordsAndClears() throws Exception {
        SearchActivity search = openSearch();
        // Newest-first after nine distinct keys: ferry, river, museum, bus, library, school, rail,
        // park, harbour. The cap of eight drops harbour. The second "park" is moved to the front
        // instead of being added twice, giving the expected list.
        for (String key : Arrays.asList("harbour", "park", "rail", "school", "library", "bus", "museum", "river", "ferry", "park")) {
            search(search, key);
        }
        List<String> expected = Arrays.asList("park", "ferry", "river", "museum", "bus", "library", "school", "rail");
        // Reads the keywords the app has stored, not what is on screen.
        assertEquals(expected, Utils.getHistory(search));
        search.findViewById(R.id.img_del).performClick();
        RecyclerView history = search.findViewById(R.id.rc_history);
        assertEquals(8, history.getAdapter().getItemCount());
        // Position 3 needs a laid-out view holder before it can be clicked.
        waitUntil(() -> history.findViewHolderForAdapterPosition(3) != null);

        // a history entry searches again and comes first
        history.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Entry 3 is "museum", which the stub answers with a single title.
        waitUntil(() -> rows(search).size() == 1 && rows(search).get(0).getContentTitle().contains("Museum"));
        // Searching an existing keyword again moves it to the front.
        assertEquals("museum", Utils.getHistory(search).get(0));

        search.findViewById(R.id.img_del).performClick();
        // tv_del removes every keyword, and the panel hides once the list is empty.
        search.findViewById(R.id.tv_del).performClick();
        assertEquals(0, Utils.getHistory(search).size());
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
    }
}
