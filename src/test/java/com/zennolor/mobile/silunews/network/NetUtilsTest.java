package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolor.mobile.silunews.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules the newer screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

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
