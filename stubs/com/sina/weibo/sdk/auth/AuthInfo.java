// Stands in for the Weibo SDK (io.github.sinaweibosdk:core), whose classes load native libraries that exist only for Android devices: a plain share and sign-in stand-in; there is no Weibo app here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }
}
