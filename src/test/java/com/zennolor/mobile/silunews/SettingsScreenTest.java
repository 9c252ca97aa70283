/*
 * Runs SettingActivity, which hosts SettingFragment, under Robolectric and checks what its rows
 * show and do. Each test first puts state in place: a file in the external cache dir, a User
 * stored through Utils, or a Version stored through Utils. It then opens the screen and reads
 * labels, badges, dialogs and the screen each row starts. The next helper reads the started
 * screens one at a time.
 */
package com.zennolor.mobile.silunews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.mobile.silunews.activity.AboutusActivity;
import com.zennolor.mobile.silunews.activity.FeedbackActivity;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.activity.index.MyCollectActivity;
import com.zennolor.mobile.silunews.activity.index.PersonInfoActivity;
import com.zennolor.mobile.silunews.activity.index.SettingActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.model.Version;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (SettingActivity hosting SettingFragment). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends SettingsBase {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call names the
     * screen started after the previous one. If nothing was started it returns null and this line
     * throws a NullPointerException.
     */
    private static String next(AppCompatActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cacheSizeIsShownAndClearedAfterConfirm() throws Exception {
        // 2048 bytes must show as 2.00KB, since 2048 / 1024 = 2. Once the dialog is confirmed and
        // the main looper idled, the file must be gone and the label must read 0.00KB.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settings();
        assertEquals("2.00KB", text(settings, R.id.tv_cash));

        click(settings, R.id.ll_cash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.real_clear_cache), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals("0.00KB", text(settings, R.id.tv_cash));
    }

    @Test
    public void rowsOpenTheirScreensAndAbsentModulesStayHidden() {
        // The screen is built through a controller, not settings(), so it can be paused and
        // resumed after the login state changes.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.push_area).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.language_area).getVisibility());
        click(settings, R.id.ll_my_collect);
        assertEquals(MyCollectActivity.class.getName(), next(settings));
        click(settings, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), next(settings));
        click(settings, R.id.ll_aboutus);
        assertEquals(AboutusActivity.class.getName(), next(settings));
        // With no stored user the personal-info row leads to LoginActivity. After a user with id 1
        // is stored and the screen is paused and resumed, the same row must open
        // PersonInfoActivity; the test relies on the resume to pick up the stored user.
        click(settings, R.id.rl_personinfo);
        assertEquals(LoginActivity.class.getName(), next(settings));

        User user = new User();
        user.setFrontUserId("1");
        Utils.setUserInfo(settings, user);
        controller.pause().resume();
        click(settings, R.id.rl_personinfo);
        assertEquals(PersonInfoActivity.class.getName(), next(settings));
    }

    @Test
    public void newerStoredVersionShowsBadgeAndUpdateDialog() {
        Version version = new Version();
        // A stored version code of 12 counts as newer and brings the badge, the new-version label
        // and a fragment tagged update. The next test stores 11, which counts as not newer, so the
        // screen keeps v1.1.0 and opens no dialog.
        version.setVersionCodeAnd(12);
        version.setVersionNameAnd("1.2.0");
        version.setDesAnd("fixes");
        version.setApkLink("http://ums.svc.example/app/silunews.apk");
        Utils.setVersion(RuntimeEnvironment.getApplication(), version);
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_cycle).getVisibility());
        assertEquals(settings.getString(R.string.find_new_version), text(settings, R.id.tv_version));
        click(settings, R.id.ll_version);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("update"));
    }

    @Test
    public void noNewerVersionShowsTheCurrentOneAndNoDialog() {
        Version version = new Version();
        version.setVersionCodeAnd(11);
        Utils.setVersion(RuntimeEnvironment.getApplication(), version);
        SettingActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_cycle).getVisibility());
        assertEquals("v1.1.0", text(settings, R.id.tv_version));
        click(settings, R.id.ll_version);
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("update"));
    }
}
