// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.network.LCHttpGet), which no registry serves:
// an asynchronous GET (HttpURLConnection on its own thread).
package com.qihoo.livecloud.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Each request runs on a new thread with HttpURLConnection; parameters go into the query
 * unencoded, and the callback runs on that worker thread, with status 400 or above, or any
 * exception as -1, sent to onFailed.
 */
public class LCHttpGet {
    private final String url;
    private final LiveCloudHttpParam param;
    private final HttpCallBack callback;

    public LCHttpGet(String url, LiveCloudHttpParam param, HttpCallBack callback) {
        this.url = url;
        this.param = param;
        this.callback = callback;
    }

    public void get() {
        String query = LiveCloudHttpParam.join(param.parameter);
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        request("GET", full, null, param.requestProperty, callback);
    }

    static void request(String method, String url, String body, Map<String, String> headers, HttpCallBack callback) {
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod(method);
                for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
                    in.close();
                }
                if (callback == null) return;
                if (code < 400) callback.onSuccess(text.toString("UTF-8"));
                else callback.onFailed(code, text.toString("UTF-8"));
            } catch (Exception e) {
                if (callback != null) callback.onFailed(-1, String.valueOf(e.getMessage()));
            }
        }, "LCHttp").start();
    }
}
