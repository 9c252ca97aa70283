/*
 * Drives the registration screen through Robolectric. Two tests register from the login screen,
 * one by e-mail and one by phone, read the issued code with NewApi.issuedCode, and check that the
 * login screen then finishes with the new account in Utils. The other tests run RegActivity on its
 * own to check three things: its input checks in a fixed order, the 60-second wait on the code
 * button, and the area code that ChooseCountryActivity returns. The helpers type, click, open,
 * waitFor, waitForToast and deliverResult come from SettingsBase.
 */
package com.zennolor.mobile.silunews;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zennolor.mobile.silunews.activity.index.ChooseCountryActivity;
import com.zennolor.mobile.silunews.activity.index.LoginActivity;
import com.zennolor.mobile.silunews.activity.index.RegActivity;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.NewApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register (e-mail and phone modes) from the login screen, then log in; the checks and the code countdown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRegisterTest extends SettingsBase {

    @Test
    public void registerByEmailThenTheLoginScreenLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        RegActivity reg = open(login, RegActivity.class);
        String mail = freshMail();
        type(reg, R.id.email, mail);
        click(reg, R.id.receive_verification_code);
        // The code is typed only after the success toast, so issuedCode is read once the send has
        // gone through.
        waitForToast("验证码发送成功");
        type(reg, R.id.verification_code, NewApi.issuedCode(mail));
        type(reg, R.id.user_name, "newcomer");
        type(reg, R.id.input_password, "abc123");
        type(reg, R.id.confirm_password, "abc123");
        click(reg, R.id.register);
        // Registering must finish RegActivity with result code 10003. deliverResult(login, reg) is
        // then called, the login screen must finish too, and the stored user must carry the
        // address and name typed here.
        waitFor(reg::isFinishing);
        assertEquals(10003, shadowOf(reg).getResultCode());

        deliverResult(login, reg);
        waitFor(login::isFinishing);
        assertEquals(mail, Utils.getUserInfo(login).getFrontUserEmail());
        assertEquals("newcomer", Utils.getUserInfo(login).getFrontUserName());
    }

    @Test
    public void registerByPhoneThenTheLoginScreenLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        RegActivity reg = open(login, RegActivity.class);
        // Phone mode shows the area-code row and hides the e-mail field; the same code button and
        // register button then work on the phone number.
        click(reg, R.id.phone_register);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.phone_area).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.email).getVisibility());
        // The suffix is nanoTime modulo 100000000, so it has at most eight digits and no zero
        // padding. A remainder of 12345678 gives 13912345678, and one of 4567 gives 1394567.
        String phone = "139" + (System.nanoTime() % 100000000);
        type(reg, R.id.phone, phone);
        click(reg, R.id.receive_verification_code);
        waitForToast("验证码发送成功");
        type(reg, R.id.verification_code, NewApi.issuedCode(phone));
        type(reg, R.id.user_name, "caller");
        type(reg, R.id.input_password, "abc123");
        type(reg, R.id.confirm_password, "abc123");
        click(reg, R.id.register);
        waitFor(reg::isFinishing);

        deliverResult(login, reg);
        waitFor(login::isFinishing);
        assertEquals(phone, Utils.getUserInfo(login).getFrontUserMobile());
    }

    @Test
    public void checksRefuseBadInputInOrder() {
        RegActivity reg = start(RegActivity.class, null);
        // Each row types one value and clicks register, and the latest toast must name the next
        // check that fails. Fields keep their earlier values, so the rows only work in this order.
        // Once row three gives a valid address, the failure moves to the empty verification code.
        // Later, abcdef is refused with password_wrong, abc12 with password_length, and abc123
        // moves the failure on to the confirmation.
        Object[][] steps = {
                {R.id.email, "", R.string.input_email},
                {R.id.email, "not-a-mail", R.string.email_wrong},
                {R.id.email, "someone@example.com", R.string.code_cant_null},
                {R.id.verification_code, "123456", R.string.user_cant_null},
                {R.id.user_name, "someone", R.string.password_cant_null},
                {R.id.input_password, "abcdef", R.string.password_wrong},
                {R.id.input_password, "abc12", R.string.password_length},
                {R.id.input_password, "abc123", R.string.password_again},
                {R.id.confirm_password, "abc124", R.string.password_buyizhi}};
        for (Object[] step : steps) {
            type(reg, (Integer) step[0], (String) step[1]);
            click(reg, R.id.register);
            assertEquals(reg.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
        }
        // No row passes every check, so the screen must still be open.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void codeButtonWaits60SecondsAndOnlyForAValidAddress() {
        RegActivity reg = start(RegActivity.class, null);
        // With no address the code button only toasts and stays clickable; the countdown starts
        // only after a valid address.
        click(reg, R.id.receive_verification_code);
        assertEquals(reg.getString(R.string.input_email), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.receive_verification_code).isClickable());

        type(reg, R.id.email, freshMail());
        click(reg, R.id.receive_verification_code);
        assertEquals("60s", text(reg, R.id.receive_verification_code));
        assertFalse(reg.findViewById(R.id.receive_verification_code).isClickable());
        // idleFor moves the main looper's clock on and runs whatever falls due. One second takes
        // the label from 60s to 59s. Another 61 seconds, 62 in all, passes the 60-second wait, so
        // the normal label and clickability come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(reg, R.id.receive_verification_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(reg.getString(R.string.receive_verification_code), text(reg, R.id.receive_verification_code));
        assertTrue(reg.findViewById(R.id.receive_verification_code).isClickable());
    }

    @Test
    public void areaCodeComesFromTheCountryList() {
        RegActivity reg = start(RegActivity.class, null);
        // +86 is shown before any choice. Tapping row 4 of the country list must return result
        // code 10002, and after deliverResult the code reads +1.
        assertEquals("+86", text(reg, R.id.code));
        click(reg, R.id.select_country);
        ChooseCountryActivity choose = open(reg, ChooseCountryActivity.class);
        ListView list = choose.findViewById(R.id.lv_country);
        list.performItemClick(null, 4, 4);
        assertEquals(10002, shadowOf(choose).getResultCode());
        deliverResult(reg, choose);
        assertEquals("+1", text(reg, R.id.code));
    }
}
