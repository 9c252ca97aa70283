/*
 * Sends GET requests through BaseRequestCenter to the stub server and checks the error code of the
 * OkHttpException that reaches onFailure. NetReply records the callback, and its await runs the
 * main looper until a reply arrives, asserting that the reply came on the main thread.
 */
package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;
import com.zennolor.mobile.silunews.model.News;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import spa.lyh.cn.ft_httpcenter.httpbase.BaseRequestCenter;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.request.HeaderParams;

/** The network layer's error paths: failures reach onFailure with their code, a cancelled call reports -4. */
@RunWith(RobolectricTestRunner.class)
public class NetBaseRequestTest {

    /**
     * The anonymous subclass keeps the generic type JsonFromServer<News> for fastjson to parse
     * into.
     */
    private static final TypeReference NEWS = new TypeReference<JsonFromServer<News>>() {
    };

    @BeforeClass
    public static void server() throws Exception {
        stub.StubServer.start();
    }

    /**
     * If the request succeeds instead, failure stays null and getEcode throws
     * NullPointerException, which fails the test.
     */
    private static int failure(String url) throws Exception {
        NetReply reply = new NetReply();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseRequestCenter.getRequest(activity, url, null, new HeaderParams(), NEWS, null, true, reply);
        return ((OkHttpException) reply.await().failure).getEcode();
    }

    @Test
    public void failuresReachOnFailureWithTheirCode() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the connection
        // fails.
        assertEquals(OkHttpException.NETWORK_ERROR, failure("http://127.0.0.1:1/app/version"));
        // An unknown path on the stub host gives OTHER_ERROR.
        assertEquals(OkHttpException.OTHER_ERROR, failure("http://app.svc.example/no/such/endpoint"));
        // A reply that does not parse as JsonFromServer gives JSON_ERROR.
        assertEquals(OkHttpException.JSON_ERROR, failure("http://app.svc.example/news/101.html"));
    }

    @Test
    public void cancelledCallReportsMinusFour() throws Exception {
        NetReply reply = new NetReply();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Call call = BaseRequestCenter.getRequest(activity, HttpConstants.GET_VERSION, null, new HeaderParams(), NEWS,
                null, true, reply);
        // The call is cancelled right after it is queued, before any reply can be delivered.
        call.cancel();
        assertEquals(-4, ((OkHttpException) reply.await().failure).getEcode());
    }
}
