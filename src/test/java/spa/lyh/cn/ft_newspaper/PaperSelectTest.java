package spa.lyh.cn.ft_newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import spa.lyh.cn.ft_newspaper.activity.NewspaperSelectActivity;
import spa.lyh.cn.ft_newspaper.model.NewspaperListBean;

@RunWith(RobolectricTestRunner.class)
public class PaperSelectTest extends PaperScreens {

    @Test
    public void choosingAnotherPaperKeepsItAndReloadsTheGrid() throws Exception {
        open();
        waitForIssues(48);
        activity.findViewById(R.id.click_select).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewspaperSelectActivity.class.getName(), started.intent.getComponent().getClassName());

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

        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Weekly Review", paperName());
        waitForIssues(4);
        assertEquals("No. 50, 2026-12-14", ((NewspaperListBean) adapter().getData().get(0)).getIssueTitle());
        assertFalse(adapter().getLoadMoreModule().isEnableLoadMore()); // fewer than a page: no load more

        refresh(); // keeps the chosen paper
        assertEquals("Weekly Review", paperName());
        assertEquals(4, adapter().getData().size());
    }
}
