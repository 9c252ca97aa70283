package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/** Test helper: a listener that keeps what the request center delivers on the main thread. */
class NetReply implements DisposeDataListener {
    Object success;
    Object failure;
    boolean mainThread;

    @Override
    public void onSuccess(okhttp3.Headers headers, Object responseObj) {
        mainThread = Looper.myLooper() == Looper.getMainLooper();
        success = responseObj;
    }

    @Override
    public void onFailure(Object reasonObj) {
        mainThread = Looper.myLooper() == Looper.getMainLooper();
        failure = reasonObj;
    }

    /** Runs the main looper until a reply arrives (at most 10 s). */
    NetReply await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (success == null && failure == null) {
            if (System.currentTimeMillis() > end) {
                fail("no reply within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(mainThread);
        return this;
    }
}
