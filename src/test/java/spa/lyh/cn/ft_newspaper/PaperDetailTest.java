/*
 * Opens the newspaper screen, waits for its first 48 issues and taps grid cells. One cell opens
 * NewspaperDetailActivity, whose page list loads four image URLs. Another, an issue that has a
 * link, starts an outside ACTION_VIEW instead. An issue id the server does not know leaves the
 * detail's page list empty with its empty view set. open, grid and waitFor come from PaperScreens.
 */
package spa.lyh.cn.ft_newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import spa.lyh.cn.ft_newspaper.activity.NewspaperDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PaperDetailTest extends PaperScreens {

    @Test
    public void tappingAnIssueShowsItsPages() throws Exception {
        open();
        waitForIssues(48);
        // Which cell opens the detail and which has a link follows from the stub's issue data.
        grid().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewspaperDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The detail activity is built from the recorded intent, since Robolectric does not launch
        // it. Its title shows the tapped issue's title.
        NewspaperDetailActivity detail = Robolectric.buildActivity(NewspaperDetailActivity.class, intent).setup().get();
        assertEquals("2026-12-16", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        BaseQuickAdapter<?, ?> pages = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.recy)).getAdapter();
        // The page list fills after the server replies, so the test polls for four entries.
        waitFor(() -> pages.getData().size() == 4);
        assertEquals("http://app.svc.example/images/np_page_1.png", pages.getData().get(0));
    }

    @Test
    public void anIssueWithALinkOpensItOutsideTheApp() throws Exception {
        open();
        waitForIssues(48);
        grid().findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.portal.example/epaper/herald-2026-12-13.html", intent.getDataString());
    }

    @Test
    public void anIssueTheServerDoesNotKnowShowsTheEmptyState() throws Exception {
        // The detail activity is given issueTitle, issueId and journalId directly, without the
        // list screen.
        Intent intent = new Intent().putExtra("issueTitle", "x").putExtra("issueId", 999).putExtra("journalId", 1);
        NewspaperDetailActivity detail = Robolectric.buildActivity(NewspaperDetailActivity.class,
                intent.setClassName("com.zennolor.mobile.silunews", NewspaperDetailActivity.class.getName())).setup().get();
        BaseQuickAdapter<?, ?> pages = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.recy)).getAdapter();
        // hasEmptyView becomes true once the failed or empty reply has been handled.
        waitFor(pages::hasEmptyView);
        assertTrue(pages.getData().isEmpty());
    }
}
