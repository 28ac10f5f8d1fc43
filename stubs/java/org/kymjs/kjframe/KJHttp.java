/*
 * Stand-in for KJFrame's org.kymjs.kjframe.KJHttp: HTTP GET and POST with HttpURLConnection on a
 * background thread; the HttpCallBack is called on the main thread after the call returned.
 */
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import android.os.Handler;
import android.os.Looper;

public class KJHttp {
    private static final int TIMEOUT = 15000;

    public void get(String url, HttpCallBack callBack) {
        get(url, null, callBack);
    }

    public void get(String url, HttpParams params, HttpCallBack callBack) {
        String query = params == null ? "" : params.urlEncoded();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        request(url, null, callBack);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        request(url, params == null ? new HttpParams() : params, callBack);
    }

    /** GET when body is null, else POST of body. */
    private void request(final String url, final HttpParams body, final HttpCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                int code = -1;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        body.writeTo(conn);
                    }
                    code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        data = readAll(conn.getInputStream());
                    } else {
                        error = conn.getResponseMessage();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final byte[] result = data;
                final int errorNo = code;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(errorNo, message);
                        }
                        callBack.onFinish();
                    }
                });
            }
        }).start();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
