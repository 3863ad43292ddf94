// Stands in for the RongCloud IM SDK (io.rong.*, not served): sending a media message whose upload the caller
// does itself. onAttached hands over an uploader; uploader.success(url) sends the message with that URL.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;

/**
 * Unlike the SDK's MediaMessageUploader, which also has cancel, this uploader offers only update,
 * success and error, so a caller here has no way to abandon an upload in progress.
 */
public interface IRongCallback {
    abstract class ISendMediaMessageCallbackWithUploader {
        public abstract void onAttached(Message message, MediaMessageUploader uploader);

        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, RongIMClient.ErrorCode errorCode);

        public abstract void onCanceled(Message message);
    }

    class MediaMessageUploader {
        private final Message message;
        private final ISendMediaMessageCallbackWithUploader callback;

        MediaMessageUploader(Message message, ISendMediaMessageCallbackWithUploader callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(int progress) {
            ImLink.main.post(() -> callback.onProgress(message, progress));
        }

        public void success(Uri uri) {
            if (message.getContent() instanceof MediaMessageContent) {
                ((MediaMessageContent) message.getContent()).setMediaUrl(uri);
            }
            RongCoreClient.getInstance().send(message, (code, answer) -> {
                if (code == 0) callback.onSuccess(message);
                else callback.onError(message, RongIMClient.ErrorCode.valueOf(code));
            });
        }

        public void error() {
            message.setSentStatus(Message.SentStatus.FAILED);
            ImLink.main.post(() -> callback.onError(message, RongIMClient.ErrorCode.UNKNOWN));
        }
    }
}
