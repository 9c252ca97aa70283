/*
 * Builds OkHttp requests from RequestParams and HeaderParams and sends them on a shared client. A
 * per-call client is derived when the retry flag differs or an upload event listener is given.
 * Every outcome passes through deliver: success after parsing, or fail with an OkHttpException
 * code for a cancel, a network error, a non-2xx status or a reply that cannot be parsed. An
 * optional dialog is shown when the request is sent and dismissed with the result.
 */
package spa.lyh.cn.lib_https;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import spa.lyh.cn.lib_https.exception.OkHttpException;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.model.FilePart;
import spa.lyh.cn.lib_https.request.HeaderParams;
import spa.lyh.cn.lib_https.request.RequestParams;

/**
 * The OkHttp calls: GET with a query, POST form, multipart upload and file download. Every call is
 * asynchronous; its result reaches the listener on the main thread, the reply body parsed with
 * fastjson into {@code type} (the string itself when type is null).
 */
public final class HttpRequests {

    /**
     * Shared client with a 15 s connect timeout and 30 s read and write timeouts. Clients derived
     * from it through newBuilder keep these settings and share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Handler on the main looper; every listener call and dialog show goes through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpRequests() {
    }

    public static Call get(Context context, String url, RequestParams params, HeaderParams headers, Type type,
                           Dialog dialog, boolean retry, DisposeDataListener listener) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so that error reaches
        // the caller before anything is sent.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request request = request(headers).url(builder.build()).get().build();
        return send(CLIENT, context, request, type, dialog, retry, listener);
    }

    public static Call post(Context context, String url, RequestParams params, HeaderParams headers, Type type,
                            Dialog dialog, boolean retry, DisposeDataListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request request = request(headers).url(url).post(form.build()).build();
        return send(CLIENT, context, request, type, dialog, retry, listener);
    }

    /** multipart/form-data: the params as fields, one part per file; eventListener may watch the upload. */
    public static Call postFiles(Context context, String url, RequestParams params, List<FilePart> files,
                                 HeaderParams headers, Type type, Dialog dialog, boolean retry,
                                 DisposeDataListener listener, EventListener eventListener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (FilePart part : files) {
                // Parts without a body are skipped instead of failing the whole upload.
                if (part.body != null) {
                    body.addFormDataPart(part.name, part.filename, part.body);
                }
            }
        }
        Request request = request(headers).url(url).post(body.build()).build();
        // An event listener is set per client, so this call gets a derived client that shares
        // CLIENT's pool.
        OkHttpClient client = eventListener == null ? CLIENT : CLIENT.newBuilder().eventListener(eventListener).build();
        return send(client, context, request, type, dialog, retry, listener);
    }

    /** Saves url into dir (file name from the URL's last path segment), trying up to attempts times. */
    public static Call download(Context context, String url, String dir, int attempts, DisposeDownloadListener listener) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A failed try is retried with attempts - 1 for as long as attempts is above 1, so
                // attempts 3 gives up to three tries. A cancelled call is never retried.
                if (!c.isCanceled() && attempts > 1) {
                    download(context, url, dir, attempts - 1, listener);
                } else {
                    fail(context, null, listener, c.isCanceled() ? OkHttpException.CANCEL : OkHttpException.NETWORK_ERROR, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply fails at once with its status code and is not retried.
                        fail(context, null, listener, OkHttpException.OTHER_ERROR, response.code());
                        return;
                    }
                    List<String> segments = response.request().url().pathSegments();
                    // The last path segment names the file. A URL ending in a slash has an empty
                    // last segment, so the file is then called download.
                    String name = segments.get(segments.size() - 1);
                    File file = new File(dir, name.isEmpty() ? "download" : name);
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int shown = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when the length is unknown, and progress then
                            // stays at 0. A 16384-byte body read in two 8192-byte chunks gives 50,
                            // then 100.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Progress is posted only when the whole percent changes, so a large
                            // file does not flood the main thread.
                            if (percent != shown) {
                                shown = percent;
                                deliver(context, () -> listener.onProgress(percent));
                            }
                        }
                    }
                    Headers headers = response.headers();
                    // Success is posted after both streams have closed, so the file is complete
                    // when the listener gets its path.
                    deliver(context, () -> listener.onSuccess(headers, file.getAbsolutePath()));
                } catch (IOException e) {
                    // A read or write error during the transfer takes the same path as a network
                    // failure, so it is retried while attempts remain.
                    onFailure(c, e);
                }
            }
        });
        return call;
    }

    private static Request.Builder request(HeaderParams headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.headerParams.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private static Call send(OkHttpClient client, Context context, Request request, Type type, Dialog dialog,
                             boolean retry, DisposeDataListener listener) {
        // A client is derived only when the flag differs, so the common case reuses CLIENT
        // unchanged.
        if (retry != client.retryOnConnectionFailure()) {
            client = client.newBuilder().retryOnConnectionFailure(retry).build();
        }
        if (dialog != null) {
            // Posted to the main thread because a dialog must be shown there and send may be
            // called from another thread.
            MAIN.post(dialog::show);
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Cancelling the returned Call ends here with CANCEL rather than NETWORK_ERROR.
                fail(context, dialog, listener, c.isCanceled() ? OkHttpException.CANCEL : OkHttpException.NETWORK_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status fails with OTHER_ERROR and the HTTP code as the
                        // message, without reading the body.
                        fail(context, dialog, listener, OkHttpException.OTHER_ERROR, response.code());
                        return;
                    }
                    // The whole body is read into a string inside the try, which closes the body
                    // before parsing.
                    text = body.string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                Object result;
                try {
                    // With a null type the raw text is delivered. Otherwise fastjson parses it
                    // into the given type, such as JsonFromServer<PaperList>.
                    result = type == null ? text : JSON.parseObject(text, type);
                    // A null parse result, as for an empty body, is reported as JSON_ERROR just
                    // like a syntax error.
                    if (result == null) {
                        throw new IllegalArgumentException("empty reply");
                    }
                } catch (RuntimeException e) {
                    fail(context, dialog, listener, OkHttpException.JSON_ERROR, e.getMessage());
                    return;
                }
                Headers headers = response.headers();
                deliver(context, () -> {
                    // The dialog is dismissed on the main thread before the listener runs.
                    dismiss(dialog);
                    if (listener != null) {
                        listener.onSuccess(headers, result);
                    }
                });
            }
        });
        return call;
    }

    private static void fail(Context context, Dialog dialog, DisposeDataListener listener, int ecode, Object emsg) {
        // Failures use the same main-thread delivery as successes, and the dialog is closed first.
        deliver(context, () -> {
            dismiss(dialog);
            if (listener != null) {
                listener.onFailure(new OkHttpException(ecode, emsg));
            }
        });
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Runs on the main thread, unless the calling screen is gone by then. */
    private static void deliver(Context context, Runnable runnable) {
        // The screen check runs when the post is handled, not when it was queued. So a screen that
        // closed while the reply was in flight gets no callback.
        MAIN.post(() -> {
            if (context instanceof Activity
                    && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            runnable.run();
        });
    }
}
