/*
 * Robolectric tests that open Feedback from settings against the stub server: a filled form is
 * sent and the screen closes with the done toast, while content of only spaces gets the empty
 * toast and the screen stays open.
 */
package com.zennolor.mobile.silunews;

import android.os.Looper;

import com.zennolor.mobile.silunews.activity.FeedbackActivity;
import com.zennolor.mobile.silunews.activity.index.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest extends SettingsBase {

    /**
     * open asserts that the feedback row started FeedbackActivity and builds it, pausing settings.
     */
    private static FeedbackActivity feedback() {
        SettingActivity settings = settings();
        click(settings, R.id.feedback);
        return open(settings, FeedbackActivity.class);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity feedback = feedback();
        type(feedback, R.id.et_content, "Please add a dark mode");
        type(feedback, R.id.et_phone, "13800000009");
        type(feedback, R.id.et_qq, "12345");
        click(feedback, R.id.tv_submit);
        // The submit reply comes back on the main looper, which waitFor drains until the screen
        // finishes.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.ns_feedback_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        FeedbackActivity feedback = feedback();
        type(feedback, R.id.et_content, "   ");
        click(feedback, R.id.tv_submit);
        // With no finish to wait on, a short sleep comes before draining the looper and reading
        // the latest toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.ns_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
