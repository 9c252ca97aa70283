/*
 * Covers the newspaper list screen. It checks the first paper's issues in a three-column grid,
 * load-more paging to the end, a pull-down refresh back to the first page, a single list after the
 * screen is recreated, and the empty state when the server lists no papers.
 */
package spa.lyh.cn.ft_newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zennolor.mobile.silunews.activity.index.NewsPaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import spa.lyh.cn.ft_newspaper.fragment.PaperListFragment;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;

@RunWith(RobolectricTestRunner.class)
public class PaperListTest extends PaperScreens {

    @Test
    public void showsTheFirstPapersIssuesInAGrid() throws Exception {
        open();
        waitForIssues(48);
        assertEquals("Morning Herald", paperName());
        // The grid lays issues out three to a row.
        assertEquals(3, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        TextView title = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.issue_title);
        assertEquals("2026-12-17", title.getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheEnd() throws Exception {
        open();
        waitForIssues(48);
        // Load-more is on once the first page is shown.
        assertTrue(adapter().getLoadMoreModule().isEnableLoadMore());
        // the end stays in view, so each appended page brings the load-more row back until 201 ends it
        grid().scrollToPosition(adapter().getItemCount() - 1);
        waitFor(() -> adapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // 48 issues on the first page plus 2 more before the server ends paging gives 50, the last
        // at index 49.
        assertEquals(50, adapter().getData().size());
        assertEquals("2026-10-29", ((NewspaperListBean) adapter().getData().get(49)).getIssueTitle());

        grid().scrollToPosition(0);
        // A condition that is already true only idles the looper once, letting the scroll back to
        // the top settle.
        waitFor(() -> true);
        refresh(); // a pull-down at the top of the list
        // The refresh replaces the list with the first page, so the count drops from 50 back to
        // 48.
        assertEquals(48, adapter().getData().size());
        assertEquals("2026-12-17", ((NewspaperListBean) adapter().getData().get(0)).getIssueTitle());
    }

    @Test
    public void recreatedScreenKeepsOneList() throws Exception {
        ActivityController<NewsPaperActivity> controller = Robolectric.buildActivity(NewsPaperActivity.class).setup();
        // recreate destroys and rebuilds the activity as a configuration change does. The fragment
        // manager then restores its fragments, and only one list fragment may remain.
        controller.recreate();
        activity = controller.get();
        int lists = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            lists += f instanceof PaperListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        // The field is pointed at the new fragment, or grid would read the destroyed one.
        fragment = (PaperListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        waitForIssues(48);
        assertEquals("Morning Herald", paperName());
    }

    @Test
    public void anEmptyPaperListShowsTheEmptyState() throws Exception {
        // A data folder whose paper list is empty is set up for this test alone.
        File data = Files.createTempDirectory("np").toFile();
        new File(data, "newspaper").mkdir();
        Files.writeString(new File(data, "newspaper/journals.json").toPath(), "[]");
        String seed = System.getProperty("stubs.data");
        // The property is swapped only around open and the wait, and finally restores it so later
        // tests see the usual data even if the wait fails.
        System.setProperty("stubs.data", data.getPath());
        try {
            open();
            // With no papers the adapter holds one placeholder row for the empty state.
            waitFor(() -> adapter().getData().size() == 1);
        } finally {
            System.setProperty("stubs.data", seed);
        }
        assertEquals(0, ((NewspaperListBean) adapter().getData().get(0)).getItemType());
        assertEquals("", paperName());
        // The placeholder row's first child is its message text.
        TextView empty = (TextView) ((ViewGroup) grid().findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        assertEquals(activity.getString(R.string.newspaper_empty), empty.getText().toString());
        assertFalse(adapter().getLoadMoreModule().isEnableLoadMore());
        // With no papers, tapping the selector starts no activity.
        activity.findViewById(R.id.click_select).performClick(); // nothing to choose from
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
