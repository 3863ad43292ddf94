// Stands in for the request signer of the native library "shadow", which is not here: the sign is a SHA-256 of the
// sorted parameters. The server does not check it.
package com.obdario.sj.interceptor;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import unnamed.RequestSigner;

public final class SignManagerJ {
    private SignManagerJ() {
    }

    public static String getSign(Map<String, String> params) {
        if (params == null) return null;
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (base.length() > 0) base.append('&');
            base.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return RequestSigner.INSTANCE.toHexString(MessageDigest.getInstance("SHA-256").digest(base.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
