// Stands in for the RongCloud IM SDK (io.rong.*, not served): the listener of received messages.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCoreListener {
    abstract class OnReceiveMessageWrapperListener {
        /**
         * left: how many messages of the same poll follow; offline: the message was sent before this
         * connection was made.
         */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }
}
