/*
 * Robolectric tests of login from settings with no stored user, against the stub server: the right
 * password stores the user and closes the login screen, a wrong one shows the server's message and
 * stores nothing, and User.toString keeps the e-mail but not the password.
 */
package com.zennolor.mobile.silunews;

import android.app.Activity;

import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in from settings (personal info with no stored user). */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest extends SettingsBase {

    @Test
    public void loginStoresTheUserAndReturnsToTheCaller() throws Exception {
        String mail = freshMail();
        // The account is registered through a throwaway Activity; newUser stores nothing, so
        // settings still leads to the login screen, and the id is kept for comparison.
        String id = newUser(Robolectric.buildActivity(Activity.class).setup().get(), mail).getFrontUserId();
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertEquals(id, Utils.getUserInfo(login).getFrontUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        String mail = freshMail();
        newUser(Robolectric.buildActivity(Activity.class).setup().get(), mail);
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, "abc999");
        click(login, R.id.tv_login);
        // The toast must carry the stub server's own text for a wrong password.
        waitForToast("Wrong account or password");
        assertNull(Utils.getUserInfo(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void userStringLeavesThePasswordOut() {
        User user = new User();
        user.setFrontUserEmail("reader@example.com");
        user.setFrontUserPassword("abc123");
        assertTrue(user.toString().contains("reader@example.com"));
        assertFalse(user.toString().contains("abc123"));
    }
}
