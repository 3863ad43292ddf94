/*
 * Generic result callback: onSuccess receives a value of type T, onFailed an error code and
 * message.
 */
package com.qihoo.videocloud.webrtc;

public interface QHVCCallback<T> {
    /**
     * 成功时的回调
     */
    void onSuccess(T t);

    /**
     * 失败时的回调
     */
    void onFailed(int code, String msg);
}
