package com.zennolor.mobile.silunews.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.activity.index.MainActivity;
import com.zennolor.mobile.silunews.dialog.AdCenterDialog;
import com.zennolor.mobile.silunews.dialog.AdFullDialog;
import com.zennolor.mobile.silunews.model.AdInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.StubServer;

import static com.zennolor.mobile.silunews.home.HomeSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 5: a stored pop-up ad shows over the home after its delay, for its duration. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The pop-up ad as the app's store (Utils.getAdPop) holds it, with its image on the device. */
    private static void storeAd(int full) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getExternalFilesDir("pop"), "ad17.png");
        Files.copy(StubServer.data("images/nn_ad1.png").toPath(), image.toPath());
        AdInfo ad = new AdInfo();
        ad.setId("17");
        ad.setUrl("http://app.svc.example/news/ad17.html");
        ad.setEnd_time(System.currentTimeMillis() + 3600000);
        ad.setLocalPath(image.getPath());
        ad.setAdvPopFull(full);
        ad.setAdvPopTime(60000);
        ad.setAdvPopDuring(5000);
        app.getSharedPreferences("silunews_state", Context.MODE_PRIVATE).edit().putString("adPop", JSON.toJSONString(ad)).commit();
    }

    private static Dialog showAfterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void centredAdShowsAfterItsDelayAndOpensTheAd() throws Exception {
        storeAd(0);
        MainActivity home = startHome();
        Dialog ad = showAfterDelay();
        assertTrue(ad instanceof AdCenterDialog);
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.iv_ad).performClick();
        assertFalse(ad.isShowing());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("http://app.svc.example/news/ad17.html", page.getStringExtra("url"));
    }

    @Test
    public void fullScreenAdGoesAwayAfterItsDuration() throws Exception {
        storeAd(1);
        startHome();
        Dialog ad = showAfterDelay();
        assertTrue(ad instanceof AdFullDialog);
        assertTrue(ad.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ad.isShowing());
    }
}
