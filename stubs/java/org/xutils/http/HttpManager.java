/* Replacement for xUtils' HttpManager (what x.http() returns): HttpURLConnection off the main thread (stubs/, not the real library). */
package org.xutils.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends requests with HttpURLConnection on AsyncTask's thread pool and posts the outcome
 * to the main looper: onSuccess (2xx body) or onError (HttpException or the I/O failure),
 * then onFinished.
 */
public final class HttpManager {

    private static final String TAG = "xUtils";
    private static final int TIMEOUT_MS = 15000;

    /** Set by x.Ext.setDebug: logs each request. */
    public static volatile boolean debug;

    /** Starts the request; the callback hears of it on the main looper. */
    public void request(final HttpMethod method, final RequestParams params,
                        final Callback.CommonCallback<String> callback) {
        // Unlike xUtils, whose request is generic in its result type and returns a
        // Callback.Cancelable, this one takes only String callbacks, returns nothing and never
        // calls onCancelled, so a started request cannot be stopped.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                String result = null;
                Throwable error = null;
                try {
                    result = send(method, params);
                } catch (Throwable e) {
                    error = e;
                }
                deliver(callback, result, error);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void deliver(final Callback.CommonCallback<String> callback,
                                final String result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        callback.onSuccess(result);
                    } else {
                        // isOnCallback is always false here, whereas xUtils passes true when the
                        // error was thrown by onSuccess; here an exception from onSuccess is not
                        // turned into onError and leaves run after onFinished.
                        callback.onError(error, false);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    private static String send(HttpMethod method, RequestParams params) throws IOException {
        String query = encode(params.queryParams);
        String body = encode(params.bodyParams);
        if (method == HttpMethod.GET && body.length() > 0) {
            query = query.length() > 0 ? query + "&" + body : body;
        }
        String url = params.uri;
        if (query.length() > 0) {
            url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        if (debug) {
            Log.d(TAG, method + " " + url + (method == HttpMethod.POST ? " body=" + body : ""));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> h : params.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method == HttpMethod.POST) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                return read(conn.getInputStream());
            }
            throw new HttpException(code, read(conn.getErrorStream()));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
