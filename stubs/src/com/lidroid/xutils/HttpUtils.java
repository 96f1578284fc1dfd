// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): posts a form with HttpURLConnection on a
// background thread and reports the outcome on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Unlike xUtils, this send returns no HttpHandler, so a request cannot be cancelled, and each
     * call starts its own daemon thread instead of using a shared pool.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                request(method, url, params, callBack);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void request(HttpRequest.HttpMethod method, String url, RequestParams params,
                                final RequestCallBack<String> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        String form = params == null ? "" : params.toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // A status outside 200 to 299 fails with the code only in the message text, because
            // this HttpException has no exception code as xUtils' own has.
            if (code < 200 || code >= 300) {
                final String msg = code + " " + conn.getResponseMessage();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(msg), msg);
                    }
                });
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            final String result = body.toString("UTF-8");
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<String>(result));
                }
            });
        } catch (final IOException e) {
            final String msg = String.valueOf(e.getMessage());
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(msg, e), msg);
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
