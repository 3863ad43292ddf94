// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.network.HttpCallBack), which no registry serves:
// the answer of an HTTP request.
package com.qihoo.livecloud.network;

public interface HttpCallBack {
    void onSuccess(String body);

    void onFailed(int code, String message);

    void onProgressAdd(int progress);
}
