/*
 * Drives the newspaper list screen under Robolectric against the stub server to check switching
 * papers: the chooser is started for a result, its reply is handed back by hand, and the grid must
 * then hold only the chosen paper's issues. The second test holds the old paper's page-2 request
 * open on the server across the switch, so a load-more reply that lands late can be seen being
 * kept out of the grid.
 */
package spa.lyh.cn.ft_newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import spa.lyh.cn.ft_newspaper.activity.NewspaperSelectActivity;
import spa.lyh.cn.ft_newspaper.fragment.PaperListFragment;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaperSelectTest extends PaperScreens {

    @Test
    public void choosingAnotherPaperKeepsItAndReloadsTheGrid() throws Exception {
        open();
        // The default paper's grid must hold 48 issues before the chooser opens, so the later
        // count of 4 can only come from the switch.
        waitForIssues(48);
        activity.findViewById(R.id.click_select).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewspaperSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        // The chooser is built from the very intent the list screen started, so it sees the same
        // extras it would get on a device.
        NewspaperSelectActivity select = Robolectric.buildActivity(NewspaperSelectActivity.class, started.intent).setup().get();
        waitFor(() -> true);
        assertEquals("Paper: Morning Herald", ((TextView) select.findViewById(R.id.title)).getText().toString());
        RecyclerView rows = select.findViewById(R.id.recy);
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Weekly Review", ((TextView) row.findViewById(R.id.kanwu_name)).getText().toString());
        assertEquals("Latest issue: No. 50, 2026-12-14", ((TextView) row.findViewById(R.id.kanwu_time)).getText().toString());
        row.performClick();
        assertTrue(select.isFinishing());

        // The chooser's result code and intent are passed to the list screen here, as its
        // onActivityResult path would get them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Weekly Review", paperName());
        waitForIssues(4);
        assertEquals("No. 50, 2026-12-14", ((NewspaperListBean) adapter().getData().get(0)).getIssueTitle());
        assertFalse(adapter().getLoadMoreModule().isEnableLoadMore()); // fewer than a page: no load more

        refresh(); // keeps the chosen paper
        assertEquals("Weekly Review", paperName());
        assertEquals(4, adapter().getData().size());
    }

    @Test
    public void aLateLoadMoreOfThePreviousPaperIsNotAppended() throws Exception {
        open();
        waitForIssues(48);
        // the second page of Morning Herald is still on its way when another paper is chosen
        StubServer.Route issues = StubServer.routeOf("/app/newspaper/v1/issue/list");
        // Set from the server thread once page 2 is asked for, so the switch happens only while
        // that reply is held.
        AtomicBoolean asked = new AtomicBoolean();
        CountDownLatch switched = new CountDownLatch(1);
        StubServer.route("/app/newspaper/v1/issue/list", r -> {
            if (r.intParam("pageNum", 1) == 2) {
                asked.set(true);
                try {
                    // Waits at most 5 seconds, so a failing test cannot leave the server thread
                    // stuck for good.
                    switched.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // Every request, held or not, is then answered by the saved handler, so the late page
            // carries the old paper's real issues.
            issues.handle(r);
        });
        Set<String> shown = new HashSet<>();
        try {
            fragment.getPullupData();
            waitFor(asked::get);
            // Registered only once page 2 is in flight, and it records every title present at each
            // change, so a late append would leave its titles in shown.
            adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    for (Object issue : adapter().getData()) {
                        shown.add(((NewspaperListBean) issue).getIssueTitle());
                    }
                }
            });
            activity.findViewById(R.id.click_select).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // Position 1 is the second row, Weekly Review in the first test; the result is built
            // by hand instead of through the chooser.
            shadowOf(activity).receiveResult(started.intent, PaperListFragment.SELECT_RESULT, new Intent().putExtra("position", 1));
            // Releasing the latch here lets the held page-2 reply reach the app only after the
            // switch.
            switched.countDown();
            waitForIssues(4);
        } finally {
            // Counting down again does nothing once the latch is at zero, and it frees the held
            // request if the try stopped early.
            switched.countDown();
            // Puts the saved handler back so page 2 is no longer held.
            StubServer.route("/app/newspaper/v1/issue/list", issues);
        }
        // This title must be absent from every change seen since the switch.
        assertFalse(shown.contains("2026-10-29"));
        assertEquals("No. 50, 2026-12-14", ((NewspaperListBean) adapter().getData().get(0)).getIssueTitle());
    }
}
