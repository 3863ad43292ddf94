// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.UrlSafeEncode), which no registry serves:
// URL encoding of a parameter value (UTF-8).
package com.qihoo.livecloud.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlSafeEncode {
    private UrlSafeEncode() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
