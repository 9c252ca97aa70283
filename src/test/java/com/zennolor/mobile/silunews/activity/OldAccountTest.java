/*
 * Exercises the older app's account, settings and search screens under Robolectric at a fixed 360
 * by 640 dp xhdpi size, with StubServer started once before the class. Each test builds the screen
 * it needs, fills fields with type, clicks, and waits with the OldScreens helpers await and
 * awaitDialog. It then checks views, the SiluNewsApp user, the account table, the oushi shared
 * preferences and the broadcast actions. Screens opened by another screen are built from the
 * intent that nextStarted reads back.
 */
package com.zennolor.mobile.silunews.activity;

import static com.zennolor.mobile.silunews.activity.OldScreens.await;
import static com.zennolor.mobile.silunews.activity.OldScreens.awaitDialog;
import static com.zennolor.mobile.silunews.activity.OldScreens.nextStarted;
import static com.zennolor.mobile.silunews.activity.OldScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.mobile.silunews.R;
import com.zennolor.mobile.silunews.dao.impl.AccountDaoImpl;
import com.zennolor.mobile.silunews.entity.SystemInfo;
import com.zennolor.mobile.silunews.global.SiluNewsApp;
import com.zennolor.mobile.silunews.security.MD5;
import com.zennolor.mobile.silunews.util.Define;
import com.zennolor.mobile.silunews.util.FileManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stub.StubServer;

/** Older app: account, settings, search against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldAccountTest {

    /**
     * Set again in setUp because Robolectric gives each test a fresh application.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Actions of every intent the application has broadcast so far in this test, in order.
     */
    private List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    /**
     * Fills the form, clicks submit and returns the message of the latest AlertDialog, or null if
     * none has been shown. A null nickname leaves that field alone, which suits the login form. If
     * this click shows no dialog, the message from a dialog shown by an earlier call comes back.
     */
    private static String submit(Activity a, String email, String nickname, String pwd) {
        type(a, R.id.et_mail, email);
        if (nickname != null) {
            type(a, R.id.et_nickname, nickname);
        }
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.bt_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void loginWithMd5AgainstTheStandInThenLogout() throws Exception {
        assertFalse(Define.URL_LOGIN.contains("10.8.13.120"));
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        type(a, R.id.et_mail, "reader@silunews.example");
        type(a, R.id.et_pwd, "secret1");
        a.findViewById(R.id.bt_submit).performClick();
        // The success panel appears only once the reply is handled, so the test waits for it
        // before reading the name.
        await(() -> shown(a, R.id.tl_login_success));
        assertEquals("reader", text(a, R.id.tv_account_username));
        assertEquals("reader", SiluNewsApp.getInstance().getLoginUser().getUserName());
        // Login must broadcast userName and save the user in the account table. Logout must clear
        // both the app user and the table, bring back the login panel and broadcast logout.
        assertTrue(broadcasts().contains("userName"));
        assertNotNull(new AccountDaoImpl().getUserFromDB(a));

        a.findViewById(R.id.bt_logout).performClick();
        assertNull(SiluNewsApp.getInstance().getLoginUser());
        assertNull(new AccountDaoImpl().getUserFromDB(a));
        assertTrue(shown(a, R.id.tl_login));
        assertTrue(broadcasts().contains("logout"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        type(a, R.id.et_mail, "reader@silunews.example");
        type(a, R.id.et_pwd, "secret2");
        a.findViewById(R.id.bt_submit).performClick();
        // A wrong password shows the refusal dialog, leaves no user logged in and keeps the login
        // panel.
        awaitDialog(app.getString(R.string.MESSAGE_LOGIN_FAILED_USERNAMEORPWD));
        assertNull(SiluNewsApp.getInstance().getLoginUser());
        assertTrue(shown(a, R.id.tl_login));
    }

    @Test
    public void loginAndRegisterInputChecks() {
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
        String ok = "reader@silunews.example";
        // Text equal to a field's hint counts as empty; the nickname hint below works the same
        // way. The cases step through the checks in order: an empty address, a 47-character one
        // and one with no @, then an empty password and passwords of 5 and 13 characters, all
        // refused. The 7-character secret1 is accepted in the login test above.
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_EMAIL_NULL),
                submit(login, app.getString(R.string.str_input_login_email), null, "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_EMAIL_LENGTH),
                submit(login, "a-very-long-name-for-a-mailbox@silunews.example", null, "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_EMAIL_VALIDATE), submit(login, "reader.example", null, "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_PWD_NULL), submit(login, ok, null, ""));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_PWD_LENGTH), submit(login, ok, null, "12345"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_PWD_LENGTH), submit(login, ok, null, "1234567890123"));

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // On the register form the address check runs before the nickname checks, and elevenchars,
        // at 11 characters, is refused for length.
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_EMAIL_VALIDATE), submit(reg, "new@", "newbie", "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_NICKNAME_NULL),
                submit(reg, ok, app.getString(R.string.str_input_reg_nickname), "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_NICKNAME_LENGTH), submit(reg, ok, "elevenchars", "secret1"));
        assertEquals(app.getString(R.string.MESSAGE_REG_ERR_PWD_LENGTH), submit(reg, ok, "newbie", "1234567890123"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The standard MD5 digest of abc, written as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toMD5("abc"));
    }

    @Test
    public void registerThenLogInAndRefuseTheSameEmail() throws Exception {
        // nanoTime modulo 100000 gives up to five digits, so repeated runs usually register a new
        // address. The second attempt with the same address must show the server's repeat message
        // as is.
        String email = "new" + System.nanoTime() % 100000 + "@silunews.example";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(reg, email, "newbie", "secret9");
        AlertDialog done = awaitDialog(app.getString(R.string.MESSAGE_REG_SUCCESS));
        // Confirming the success dialog must close the screen and leave the new user logged in.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> reg.isFinishing());
        assertEquals("newbie", SiluNewsApp.getInstance().getLoginUser().getUserName());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(again, email, "other", "secret8");
        awaitDialog("This e-mail is already registered.");
    }

    @Test
    public void cancellingTheRegisteredDialogEndsTheWorkerAndFreesSubmit() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(reg, "new" + System.nanoTime() % 100000 + "@silunews.example", "newbie", "secret9");
        // Choosing the negative button instead must still end the registration work and enable
        // submit again.
        awaitDialog(app.getString(R.string.MESSAGE_REG_SUCCESS)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> reg.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void messagesAfterTheScreenIsGoneAreDropped() {
        // The handler holds its screen through the baseActivity reference. Clearing it gives the
        // state after the screen is gone, and handleMessage must then return without throwing; the
        // test asserts nothing else.
        BaseActivity.MessageHandler handler =
                new BaseActivity.MessageHandler(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        handler.baseActivity.clear(); // the closed screen was collected
        handler.handleMessage(Message.obtain(handler, 1011));
    }

    @Test
    public void settingsNightModeAndFontSize() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One tap turns night mode on: nightMode in oushi goes from 0 to 1, the app value follows,
        // and changeNight is broadcast.
        s.findViewById(R.id.night_mode).performClick();
        assertEquals(1, app.getSharedPreferences("oushi", 0).getInt("nightMode", 0));
        assertEquals(1, SiluNewsApp.getInstance().getNightMode());
        assertTrue(broadcasts().contains("changeNight"));

        s.findViewById(R.id.font_size).performClick();
        // The font screen is built from the intent that settings started. Choosing large must
        // store fontSizeMode 2 and finish it, and after the main looper idles the settings row
        // shows the large label.
        FontSizeActivity f = Robolectric.buildActivity(FontSizeActivity.class, nextStarted()).setup().get();
        f.findViewById(R.id.rl_large).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.getSharedPreferences("oushi", 0).getInt("fontSizeMode", 0));
        assertTrue(f.isFinishing());
        assertEquals(app.getString(R.string.str_large), text(s, R.id.tv_font));
    }

    @Test
    public void settingsClearCacheKeepsFavourites() throws Exception {
        // mkdirs returns false for a folder that already exists, so the asserts below need storage
        // without these folders. Clearing must remove the whole save folder but keep the file
        // under silunews/favorite.
        File cached = new File(FileManager.getSaveFilePath(), "img/a.tmp");
        File favourite = new File(Environment.getExternalStorageDirectory(), "silunews/favorite/news/1/0.png");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        assertTrue(favourite.getParentFile().mkdirs() && favourite.createNewFile());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.clear_cache).performClick();
        awaitDialog(app.getString(R.string.MESSAGE_CLEARCACHE_SUCCESS));
        assertFalse(new File(FileManager.getSaveFilePath()).exists());
        assertTrue(favourite.exists());
    }

    @Test
    public void settingsAboutVersionUpdateAndFavourites() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.about_us).performClick();
        // AboutusActivity must load the bundled page_about_us.html asset, and the asset must
        // exist.
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, nextStarted()).setup().get();
        assertEquals("file:///android_asset/page_about_us.html",
                shadowOf((WebView) about.findViewById(R.id.wv_content_content)).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("page_about_us.html"));

        s.findViewById(R.id.current_version).performClick();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, nextStarted()).setup().get();
        // The version screen shows the version_code label text followed by 1.1.0.
        assertEquals(app.getString(R.string.version_code) + "1.1.0", text(version, R.id.version_code));

        SystemInfo info = new SystemInfo();
        info.setUpdateInfo("Faster pages");
        info.setCurrentVersionName("1.1.0");
        // Once SystemInfo is set and a new version is flagged in SiluNewsApp, the same row shows
        // the app's own AlertDialog from myview and starts no screen.
        SiluNewsApp.getInstance().setSystemInfo(info);
        SiluNewsApp.getInstance().setHasNewVersion(true);
        s.findViewById(R.id.current_version).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.zennolor.mobile.silunews.myview.AlertDialog);
        assertNull(nextStarted());

        s.findViewById(R.id.collection).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Adapter count less the header and footer, so 20 result rows mean an adapter count of 22.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2; // header and footer
    }

    /**
     * The footer is the adapter's last item; its hint text is visible only while more rows can be
     * loaded.
     */
    private static boolean canLoadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        return footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchByTitleWithPagingAndEmptyResult() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = s.findViewById(R.id.lv_search);
        s.findViewById(R.id.tv_search).performClick();
        // An empty query only shows a toast.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        type(s, R.id.etSearch, "silk road");
        s.findViewById(R.id.tv_search).performClick();
        // The first page holds 20 rows and leaves loading on. After onLoadMore and 2 seconds of
        // looper time, two more rows arrive, 22 in all. Because 2 is less than a page, the footer
        // hint hides.
        await(() -> rows(list) == 20);
        assertTrue(canLoadMore(list));
        s.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> rows(list) == 22);
        assertFalse(canLoadMore(list)); // the last page was not full

        // Position 0 is the header, so position 1 is the first result. It is a video row and opens
        // VideoContentActivity with id 102; position 2 opens ContentActivity.
        list.performItemClick(null, 1, 0);
        Intent video = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(102, video.getIntExtra("id", -1));
        list.performItemClick(null, 2, 0);
        assertEquals(ContentActivity.class.getName(), nextStarted().getComponent().getClassName());

        // While a repeated search or a refresh reply is pending, ListView.getCount must still
        // equal the adapter's count.
        s.findViewById(R.id.tv_search).performClick(); // the same search again, reply pending
        assertEquals(list.getAdapter().getCount(), list.getCount());
        await(() -> rows(list) == 20);
        s.onRefresh(); // pull to refresh: the rows are dropped after 2 s, reply pending
        // 1999 ms stops just short of the 2-second delay; runOneTask then runs the next queued
        // task, the one that empties the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, rows(list));
        assertEquals(list.getAdapter().getCount(), list.getCount());
        await(() -> rows(list) == 20);

        // A query with no match shows the empty view and leaves no rows.
        type(s, R.id.etSearch, "no such title");
        s.findViewById(R.id.tv_search).performClick();
        await(() -> shown(s, R.id.search_empty));
        assertEquals(0, rows(list));
    }
}
