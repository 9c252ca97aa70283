package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The stored state and input rules the newer screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void storedStateComesBackTypedAndLogoutClearsTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(Utils.getHistory(context));
        assertEquals(0, Utils.getChannelList(context).size());
        Channel channel = new Channel();
        channel.setChannelId("3,7");
        Utils.setMainChannelList(context, Arrays.asList(channel));
        assertEquals("3,7", ((Channel) Utils.getMainChannelList(context).get(0)).getChannelId());

        User user = new User();
        user.setFrontUserId("1001");
        Utils.setUserInfo(context, user);
        assertEquals("1001", Utils.getUserInfo(context).getFrontUserId());
        Utils.setUserInfo(context, null);
        assertNull(Utils.getUserInfo(context));
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(Utils.isEmail("reader@example.com"));
        assertFalse(Utils.isEmail("reader@example"));
        assertFalse(Utils.isEmail("reader example.com"));
        assertTrue(Utils.isLetterDigit("abc123"));
        assertFalse(Utils.isLetterDigit("abcdef"));
        assertFalse(Utils.isLetterDigit("abc 123"));
    }
}
