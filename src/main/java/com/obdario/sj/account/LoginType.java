/*
 * Lists login methods, each carrying the lowercase string identifier returned by getValue.
 */
package com.obdario.sj.account;

public enum LoginType {
    // 微信登陆
    WECHAT("weixin"),
    // QQ登陆
    QQ("qq"),
    // 微博登陆
    WEIBO("weibo"),
    // 验证码登陆
    SMS("sms"),
    // 一键登陆
    QUICK("quick");

    public final String value;

    LoginType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
