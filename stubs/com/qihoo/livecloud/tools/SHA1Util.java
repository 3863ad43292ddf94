// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.SHA1Util), which no registry serves:
// SHA-1 as lower-case hex.
package com.qihoo.livecloud.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA1Util {
    private SHA1Util() {
    }

    public static String SHA1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
