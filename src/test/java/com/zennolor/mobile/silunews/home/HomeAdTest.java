/*
 * Tests the pop-up ad across two home starts. The first start stores the ad and polls
 * Utils.getAdPop until its picture has a local path; only a later start shows the AdCenterDialog.
 * The main looper is advanced with idleFor to pass the show delay and the display duration, so
 * timing is simulated instead of waited out.
 */
package com.zennolor.mobile.silunews.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.dialog.AdCenterDialog;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static com.zennolor.mobile.silunews.home.HomeSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pop-up ad: fetched at one start with its picture, shown over the home at the next after its delay, for its duration. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The home started a second time, after the first start fetched the pop-up ad and downloaded its picture. */
    private static MainActivity secondStart() throws Exception {
        MainActivity first = startHome();
        // The picture download is asynchronous, so the second start waits until a local path is
        // saved; otherwise there would be nothing to show.
        waitUntil(() -> Utils.getAdPop(first).getLocalPath() != null);
        return startHome();
    }

    /** The seed ad shows after its delay of 2 s. */
    private static Dialog showAfterDelay() {
        // Advancing 2.5 s clears the 2 s delay; the latest dialog is then the ad, if one was
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fetchedAdShowsAtTheNextStartAndOpensTheAd() throws Exception {
        MainActivity home = secondStart();
        Dialog ad = showAfterDelay();
        assertTrue(ad instanceof AdCenterDialog);
        assertTrue(ad.isShowing());
        // Tapping the picture must dismiss the dialog and start a page with the ad's URL.
        ad.findViewById(R.id.iv_ad).performClick();
        assertFalse(ad.isShowing());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("http://app.svc.example/news/ad20.html", page.getStringExtra("url"));
    }

    @Test
    public void fetchedAdGoesAwayAfterItsDuration() throws Exception {
        secondStart();
        Dialog ad = showAfterDelay();
        assertTrue(ad.isShowing());
        // Another 5 s on the looper is expected to pass the ad's duration, so the dialog must be
        // dismissed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ad.isShowing());
    }

    @Test
    public void homeClosedBeforeTheDelayShowsNoAd() throws Exception {
        MainActivity first = startHome();
        waitUntil(() -> Utils.getAdPop(first).getLocalPath() != null);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A controller is used so the home can be paused, stopped and destroyed before the delay
        // runs out.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        home.pause().stop().destroy();
        showAfterDelay();
        // Checks every dialog shown, not just the latest, so an ad that appeared and closed still
        // fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AdCenterDialog);
        }
    }
}
