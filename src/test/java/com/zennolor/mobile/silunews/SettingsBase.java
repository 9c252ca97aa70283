package com.zennolor.mobile.silunews;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.activity.index.PersonInfoActivity;
import com.zennolor.mobile.silunews.activity.index.SettingActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.network.RequestCenter;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import stub.NewApi;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Settings* tests (newer app: settings and account), server stand-in running. */
abstract class SettingsBase {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @After
    public void forget() {
        controllers.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The next activity `from` started must be `type`; it is created the way the system would, `from` pauses. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (controllers.containsKey(from)) {
            controllers.get(from).pause();
        }
        return start(type, intent);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result `from` finished with back to `to`, which then resumes unless it finished, as the system does. */
    static void deliverResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        if (!to.isFinishing()) {
            controllers.get(to).resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final AtomicInteger accounts = new AtomicInteger();

    /** An e-mail address no account uses yet. */
    static String freshMail() {
        return "u" + System.nanoTime() + "-" + accounts.incrementAndGet() + "@example.com";
    }

    /** A new account (name "user", password "abc123") registered on the stand-in through RequestCenter. */
    static User newUser(Activity caller, String mail) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Headers headers, Object response) {
                reply.set(response);
            }

            @Override
            public void onFailure(Object error) {
                reply.set(error);
            }
        };
        RequestCenter.getPhoneCode(caller, mail, "", "", listener);
        waitFor(() -> reply.get() != null);
        reply.set(null);
        RequestCenter.upRegister(caller, "user", "abc123", "", mail, NewApi.issuedCode(mail), listener);
        waitFor(() -> reply.get() != null);
        return (User) ((JsonFromServer) reply.get()).info;
    }

    static SettingActivity settings() {
        return start(SettingActivity.class, null);
    }

    /** Settings, personal-info row with no stored user: the login screen. */
    static LoginActivity loginScreen() {
        SettingActivity settings = settings();
        click(settings, R.id.rl_personinfo);
        return open(settings, LoginActivity.class);
    }

    /** A new account stored as logged in, its profile opened from settings and loaded from the server. */
    static PersonInfoActivity profile(String mail) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setUserInfo(caller, newUser(caller, mail));
        SettingActivity settings = settings();
        click(settings, R.id.rl_personinfo);
        PersonInfoActivity profile = open(settings, PersonInfoActivity.class);
        waitFor(() -> mail.equals(text(profile, R.id.tv_email)));
        return profile;
    }
}
