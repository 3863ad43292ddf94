// Stands in for the RongCloud IM SDK (io.rong.*, not served): result callbacks. The client calls them on the
// Android main thread.
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.Message;

public interface IRongCoreCallback {
    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode code);
    }

    abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(IRongCoreEnum.CoreErrorCode code);
    }

    interface ISendMessageCallback {
        /** The message is about to go out; it has its final fields only in onSuccess. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, IRongCoreEnum.CoreErrorCode code);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    interface IGetMessageCallback {
        void onComplete(List<Message> messages, IRongCoreEnum.CoreErrorCode code);
    }

    interface IGetMessageCallbackEx {
        /** syncTimestamp is the sent time of the last message in the list (the cursor of the next page). */
        void onComplete(List<Message> messages, long syncTimestamp, boolean hasMoreMsg, IRongCoreEnum.CoreErrorCode code);

        void onFail(IRongCoreEnum.CoreErrorCode code);
    }
}
