// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.network.LiveCloudHttpParam), which no registry serves:
// a request's query or form parameters and headers.
package com.qihoo.livecloud.network;

import java.util.HashMap;
import java.util.Map;

public class LiveCloudHttpParam {
    Map<String, String> postParameter = new HashMap<>();
    Map<String, String> parameter = new HashMap<>();
    Map<String, String> requestProperty = new HashMap<>();

    public void setPostParameter(Map<String, String> params) {
        postParameter = params;
    }

    public void setParameter(Map<String, String> params) {
        parameter = params;
    }

    public void setRequestProperty(Map<String, String> properties) {
        requestProperty = properties;
    }

    /** The parameters as a query or form body (values as given). */
    static String join(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (b.length() > 0) b.append('&');
            b.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return join(parameter);
    }
}
