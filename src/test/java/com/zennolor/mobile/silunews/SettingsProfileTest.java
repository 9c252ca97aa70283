/*
 * Robolectric tests of the profile screen, reached from settings with a stored user, and of its
 * sub-screens, run against the stub server. Each test registers its own fresh account through
 * profile. Results are checked in the stored user, read through stored, and in the profile's text
 * views. Sub-screens hand their result back through deliverResult. The avatar and cancellation
 * tests also reroute or silence stub routes and move the main looper's clock forward.
 */
package com.zennolor.mobile.silunews;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zennolor.mobile.silunews.activity.index.CancelLationActivity;
import com.zennolor.mobile.silunews.activity.index.ChangeEmailActivity;
import com.zennolor.mobile.silunews.activity.index.ChangePWDActivity;
import com.zennolor.mobile.silunews.activity.index.ChangePhoneActivity;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.activity.index.PersonInfoActivity;
import com.zennolor.mobile.silunews.activity.index.SettingActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stub.NewApi;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (settings, personal info with a stored user) and its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest extends SettingsBase {

    private static User stored() {
        // Reads the logged-in user through the application context, so it still works after
        // screens finish; it is null once logged out.
        return Utils.getUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nicknameIsChangedThroughTheDialog() throws Exception {
        PersonInfoActivity profile = profile(freshMail());
        // A new account is named user, so the nickname row starts with that.
        assertEquals("user", text(profile, R.id.tv_nickname));
        click(profile, R.id.rl_nickname);
        // The nickname row opens a dialog; its field and confirm button are reached through the
        // latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("renamed");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // waitFor drains the main looper until the server's reply has updated the stored name.
        waitFor(() -> "renamed".equals(stored().getFrontUserName()));
        assertEquals("renamed", text(profile, R.id.tv_nickname));
    }

    @Test
    public void avatarIsPickedUploadedAndSavedAndAFailedUploadSaysSo() throws Exception {
        // Each run gets its own temporary external-storage directory, created before the profile
        // opens.
        File sdcard = Files.createTempDirectory("sdcard").resolve("Android").toFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath()); // a device's external storage path holds "Android"
        PersonInfoActivity profile = profile(freshMail());
        // Storage and camera permissions are granted up front; the next assertion expects the
        // picker to be started at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(profile, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_avatar).performClick();
        // The picker is started for a result, which the test later supplies through receiveResult
        // with this intent.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.intent.getComponent().getClassName());

        // An 8x8 PNG in the cache directory is the picked image, handed over as the media's
        // compressed path.
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        // a refused upload, then one that gets no answer, change nothing and say so
        StubServer.Route upload = StubServer.routeOf("/front/uploadImage");
        StubServer.route("/front/uploadImage", r -> r.json("{\"code\":500,\"msg\":\"full\"}"));
        try {
            // The first attempt gets a code 500 reply and must end in the failure toast.
            shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            waitForToast("头像更换失败");
        } finally {
            StubServer.route("/front/uploadImage", upload);
        }
        // Resets the toast so the second wait cannot pass on the first failure's toast.
        ShadowToast.reset();
        // The stubs.down property names the route that gets no answer; finally clears it so later
        // requests are answered again.
        System.setProperty("stubs.down", "/front/uploadImage");
        try {
            shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            waitForToast("头像更换失败");
        } finally {
            System.clearProperty("stubs.down");
        }
        // Neither failed upload may store an avatar.
        assertNull(stored().getFrontUserImage());
        // With the route restored, the third attempt uploads and the stored avatar becomes a URL
        // on the stub's avatar host.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> stored().getFrontUserImage() != null && stored().getFrontUserImage().startsWith("http://ums.svc.example/avatars/"));
    }

    @Test
    public void emailIsChangedWithTheCodeSentToIt() throws Exception {
        PersonInfoActivity profile = profile(freshMail());
        click(profile, R.id.rl_email);
        ChangeEmailActivity change = open(profile, ChangeEmailActivity.class);
        String mail = freshMail();
        type(change, R.id.et_email, mail);
        click(change, R.id.tv_code);
        // The stub records the code sent to each address; NewApi.issuedCode reads it back to fill
        // the form.
        waitForToast("验证码发送成功");
        type(change, R.id.et_code, NewApi.issuedCode(mail));
        click(change, R.id.tv_save);
        waitFor(change::isFinishing);
        // Once the change screen finishes, its result goes to the profile, which must then show
        // the new address.
        deliverResult(profile, change);
        waitFor(() -> mail.equals(text(profile, R.id.tv_email)));
    }

    @Test
    public void phoneIsChanged() throws Exception {
        PersonInfoActivity profile = profile(freshMail());
        click(profile, R.id.rl_phonenum);
        ChangePhoneActivity change = open(profile, ChangePhoneActivity.class);
        type(change, R.id.et_phone, "13900000077");
        click(change, R.id.tv_save);
        // The phone change sets RESULT_OK on the click itself, with no reply to wait for.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        deliverResult(profile, change);
        waitFor(() -> "13900000077".equals(text(profile, R.id.tv_phonenum)));
    }

    @Test
    public void passwordIsChangedThenTheLoginScreenTakesTheNewOne() throws Exception {
        String mail = freshMail();
        PersonInfoActivity profile = profile(mail);
        click(profile, R.id.rl_login_pwd);
        ChangePWDActivity change = open(profile, ChangePWDActivity.class);
        type(change, R.id.et_old_pwd, "abc123");
        type(change, R.id.et_new_pwd, "xyz789");
        type(change, R.id.et_confirm_pwd, "xyz789");
        click(change, R.id.tv_save);
        waitFor(change::isFinishing);
        // A password change clears the stored user before the profile gets the result.
        assertNull(stored());
        deliverResult(profile, change);
        // The profile finishes on that result, and the next activity it started must be the login
        // screen.
        assertTrue(profile.isFinishing());

        LoginActivity login = open(profile, LoginActivity.class);
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, "xyz789");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        // Logging in with the new password stores the same account again.
        assertEquals(mail, stored().getFrontUserEmail());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        PersonInfoActivity profile = profile(freshMail());
        click(profile, R.id.tv_logout);
        // Logout clears the user and finishes the profile at once, without a server round trip.
        assertNull(stored());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void cancellationThenTheNextInfoLoadLogsOut() throws Exception {
        String mail = freshMail();
        PersonInfoActivity profile = profile(mail);
        User user = stored();
        click(profile, R.id.tv_cancellation);
        CancelLationActivity cancel = open(profile, CancelLationActivity.class);
        click(cancel, R.id.tv_next1);
        // Next without ticking the agreement box is refused with this toast.
        assertEquals(cancel.getString(R.string.pleasecheck), ShadowToast.getTextOfLatestToast());
        click(cancel, R.id.rl_cb);
        click(cancel, R.id.tv_next1);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.ll_page2).getVisibility());
        // Page two requests a code; waiting until the stub has issued one shows the request went
        // out.
        waitFor(() -> NewApi.issuedCode(mail) != null);
        // Moving the clock 61 s runs out the resend countdown, so its label must show the resend
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(cancel.getString(R.string.repetcode), text(cancel, R.id.tv_againcode));
        type(cancel, R.id.et_code, NewApi.issuedCode(mail));
        click(cancel, R.id.tv_next2);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.ll_page_result).getVisibility());
        click(cancel, R.id.tv_cancellation);
        waitFor(cancel::isFinishing);
        assertNull(stored());
        deliverResult(profile, cancel);
        // After cancellation the stored user is gone and the profile finishes on the delivered
        // result.
        assertTrue(profile.isFinishing());

        // The cancelled account is stored again, so the next profile load asks the server about a
        // user that no longer exists.
        Utils.setUserInfo(profile, user);
        SettingActivity settings = settings();
        click(settings, R.id.rl_personinfo);
        PersonInfoActivity again = open(settings, PersonInfoActivity.class);
        waitFor(again::isFinishing);
        // The load must finish the profile, show the account-cancelled toast and clear the stored
        // user.
        assertEquals("用户已注销，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertNull(stored());
    }
}
