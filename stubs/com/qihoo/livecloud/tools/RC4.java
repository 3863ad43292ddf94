// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.RC4), which no registry serves:
// the RC4 stream cipher, with which the vendor's scheduling server wraps the engines' keys.
package com.qihoo.livecloud.tools;

import java.nio.charset.StandardCharsets;

public final class RC4 {
    private RC4() {
    }

    public static String decry_RC4(byte[] data, String key) {
        return data == null ? null : new String(decry_RC4_toByte(data, key), StandardCharsets.UTF_8);
    }

    public static byte[] decry_RC4_toByte(byte[] data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return null;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
