// Stands in for the Weibo SDK (io.github.sinaweibosdk:core), whose classes load native libraries that exist only for Android devices: a plain share and sign-in stand-in; there is no Weibo app here.
package com.sina.weibo.sdk.api;

public class WebpageObject extends MediaObject {
}
