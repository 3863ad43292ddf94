// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.network.LCHttpPost), which no registry serves:
// an asynchronous form POST (HttpURLConnection on its own thread).
package com.qihoo.livecloud.network;

import java.net.URLEncoder;
import java.util.Map;

public class LCHttpPost {
    private final String url;
    private final LiveCloudHttpParam param;
    private final HttpCallBack callback;

    public LCHttpPost(String url, LiveCloudHttpParam param, HttpCallBack callback) {
        this.url = url;
        this.param = param;
        this.callback = callback;
    }

    public void post() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : param.postParameter.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        LCHttpGet.request("POST", url, body.toString(), param.requestProperty, callback);
    }
}
