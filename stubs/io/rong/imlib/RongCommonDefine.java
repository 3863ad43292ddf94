// Stands in for the RongCloud IM SDK (io.rong.*, not served): FRONT reads messages older than a time, BEHIND newer.
package io.rong.imlib;

public class RongCommonDefine {
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
