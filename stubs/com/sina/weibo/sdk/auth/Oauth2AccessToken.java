// Stands in for the Weibo SDK (io.github.sinaweibosdk:core), whose classes load native libraries that exist only for Android devices: a plain share and sign-in stand-in; there is no Weibo app here.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
