package com.zennolor.mobile.silunews.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.fragment.NewsFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home tests: the newer app started from its launcher, waiting for the stand-in's replies. */
final class HomeSupport {

    private HomeSupport() {
    }

    /** The newer app as its launcher entry starts it, with the channel tabs loaded. */
    static MainActivity startHome() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitUntil(() -> tabs(home).getTabCount() > 0 || home.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE);
        return home;
    }

    static SlidingTabLayout tabs(Activity home) {
        return home.findViewById(R.id.tab);
    }

    /** The page of the pager on screen (the only resumed one). */
    static NewsFragment currentPage(MainActivity home) {
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                return (NewsFragment) page;
            }
        }
        return null;
    }

    /** Scrolls a list to its end, where the load-more footer asks for the next page (true, for use in a wait). */
    static boolean scrollToEnd(RecyclerView list) {
        return scrollTo(list, list.getAdapter().getItemCount() - 1);
    }

    /** Scrolls a list so a layout position is on top, and lays it out. */
    static boolean scrollTo(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not reached within 10 s");
            }
            Thread.sleep(50);
        }
    }
}
