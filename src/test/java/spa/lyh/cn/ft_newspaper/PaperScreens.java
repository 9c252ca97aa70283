/*
 * Base of the newspaper tests. open sets the activity and fragment fields that grid, adapter and
 * paperName read, so it must run before them. waitFor polls a condition while moving the main
 * looper's clock forward. refresh calls the fragment's reload and waits for the adapter to report
 * a full data change.
 */
package spa.lyh.cn.ft_newspaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennolor.mobile.silunews.activity.index.NewsPaperActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import spa.lyh.cn.ft_newspaper.fragment.PaperListFragment;
import stub.StubServer;

/** Shared steps of the newspaper tests: the newspaper screen as the home opens it, and waiting for replies. */
abstract class PaperScreens {
    NewsPaperActivity activity;
    PaperListFragment fragment;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    void open() {
        // Built with no intent, as the screen opens by default.
        activity = Robolectric.buildActivity(NewsPaperActivity.class).setup().get();
        fragment = (PaperListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    RecyclerView grid() {
        return fragment.item_recy;
    }

    BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) grid().getAdapter();
    }

    String paperName() {
        return ((TextView) activity.findViewById(R.id.banmain_name)).getText().toString();
    }

    /** Runs the main looper (its clock too) until the condition holds, at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            // idleFor moves Robolectric's clock forward 100 ms and runs the delayed posts that
            // fall due. The real sleep gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One more idle after the condition holds runs work posted in reaction to it before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Refreshes as a pull-down does and waits until the grid is reloaded. */
    void refresh() throws InterruptedException {
        // A one-element array lets the anonymous observer change the count it captures.
        int[] reloads = {0};
        // Registered before the refresh so its notifyDataSetChanged is counted. Item-range
        // notifications do not reach onChanged and are not counted.
        adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Calls the fragment's reload directly instead of simulating a swipe gesture.
        fragment.DoRefresh();
        waitFor(() -> reloads[0] > 0);
    }

    void waitForIssues(int count) throws InterruptedException {
        waitFor(() -> adapter().getData().size() == count);
    }
}
