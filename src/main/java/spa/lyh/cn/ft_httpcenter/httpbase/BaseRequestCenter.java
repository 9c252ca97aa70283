/*
 * Thin static wrappers that forward each request to HttpRequests, turning the caller's
 * TypeReference into its Type, or null when none is given, so the library can parse the reply.
 * Each returns the OkHttp Call, which the caller can keep to cancel the request. Dialog, retry
 * flag and listeners pass through unchanged.
 */
package spa.lyh.cn.ft_httpcenter.httpbase;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import spa.lyh.cn.lib_https.HttpRequests;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;

/**
 * Base of the apps' request centers. The reply is parsed into the caller's TypeReference (a
 * JsonFromServer) and handed to onSuccess whatever its code; failures reach onFailure with an
 * OkHttpException. retry: whether OkHttp may repeat the request after a connection failure.
 */
public class BaseRequestCenter {

    public static Call getRequest(Context context, String url, RequestParams params, HeaderParams headers,
                                  TypeReference typeReference, Dialog dialog, boolean retry,
                                  DisposeDataListener listener) {
        // A null TypeReference is accepted here and reaches the library as a null type.
        return HttpRequests.get(context, url, params, headers, typeReference == null ? null : typeReference.getType(),
                dialog, retry, listener);
    }

    public static Call postRequest(Context context, String url, RequestParams params, HeaderParams headers,
                                   TypeReference typeReference, Dialog dialog, boolean retry,
                                   DisposeDataListener listener) {
        return HttpRequests.post(context, url, params, headers, typeReference == null ? null : typeReference.getType(),
                dialog, retry, listener);
    }

    public static Call postFileRequest(Context context, String url, RequestParams params, List<FilePart> files,
                                       HeaderParams headers, TypeReference typeReference, Dialog dialog,
                                       boolean retry, DisposeDataListener listener, EventListener eventListener) {
        // The file variant also passes the file parts and an OkHttp EventListener, which receives
        // the call's lifecycle events such as connection and request body events.
        return HttpRequests.postFiles(context, url, params, files, headers,
                typeReference == null ? null : typeReference.getType(), dialog, retry, listener, eventListener);
    }

    public static Call downloadFile(Context context, String url, String dir, int attempts,
                                    DisposeDownloadListener listener) {
        // Downloads take no parse type or dialog; the target directory and attempts count go to
        // the library as given.
        return HttpRequests.download(context, url, dir, attempts, listener);
    }
}
