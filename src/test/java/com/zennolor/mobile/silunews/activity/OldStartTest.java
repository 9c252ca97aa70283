package com.zennolor.mobile.silunews.activity;

import static com.zennolor.mobile.silunews.activity.OldScreens.await;
import static com.zennolor.mobile.silunews.activity.OldScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.global.SiluNewsApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Older app, issue 3: splash, channel home, lists, subscriptions, more columns, version check, night mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldStartTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void splashLoadsSettingsAndOpensHomeWithExtras() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("usersettings", Context.MODE_PRIVATE).edit()
                .putInt("fontSize", 4).putInt("pageSize", 50).commit();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("id", 101).putExtra("video", 1);
        Robolectric.buildActivity(LoadingActivity.class, push).setup();
        assertEquals(4, SiluNewsApp.getInstance().getFontSize());
        assertEquals(50, SiluNewsApp.getInstance().getPageSize());
        Intent[] main = new Intent[1];
        await(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals(101, main[0].getIntExtra("id", 0));
        assertEquals(1, main[0].getIntExtra("videoFlag", 0));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        Intent video = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getIntExtra("id", 0));
        LinearLayout tabs = home.findViewById(R.id.mRadioGroup_content);
        assertEquals(9, tabs.getChildCount());
        ListView list = home.findViewById(R.id.lv_first);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
    }
}
