/*
 * RequestCenter.feedback sends feedback while a loading dialog shows. The test waits for the
 * reply, checks its code, and checks that the latest dialog was shown and is closed once the reply
 * has been handled.
 */
package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;

/** A request that RequestCenter sends with a loading dialog closes that dialog when the reply arrives. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        stub.StubServer.start();
    }

    @Test
    public void loadingDialogShownForTheRequestClosesOnTheReply() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetReply reply = new NetReply();
        RequestCenter.feedback(activity, "Please add a dark theme", "", "", reply);
        reply.await();
        assertEquals(200, ((JsonFromServer) reply.success).code);
        // The latest dialog Robolectric saw; this holds only if feedback opens no other dialog
        // after the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());
    }
}
