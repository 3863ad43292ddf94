// Stands in for the Weibo SDK (io.github.sinaweibosdk:core), whose classes load native libraries that exist only for Android devices: a plain share and sign-in stand-in; there is no Weibo app here.
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
