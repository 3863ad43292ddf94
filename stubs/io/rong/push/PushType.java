// Stands in for the RongCloud IM SDK's push part (io.rong.push, not served): the push channel of a notification.
// Push is not delivered here.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, OPPO, VIVO
}
