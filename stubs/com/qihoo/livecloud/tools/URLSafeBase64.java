// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.URLSafeBase64), which no registry serves:
// Base64 with the URL-safe alphabet.
package com.qihoo.livecloud.tools;

import android.util.Base64;

public final class URLSafeBase64 {
    private URLSafeBase64() {
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags | Base64.URL_SAFE);
    }
}
