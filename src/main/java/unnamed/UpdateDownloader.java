package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateDownloader {
    /**
     * Delegates to reportDownloadFailure. Both entry points behave the same way.
     */
    public static void notifyDownloadFailed(Checkable callback) {
        reportDownloadFailure(callback);
    }

    /**
     * The null/empty check runs when the Runnable executes on the main thread, not when it is
     * posted. A callback that becomes empty in between is therefore skipped.
     */
    public static void reportDownloadFailure(final Checkable callback) {
        // We create a new Runnable which we always post to the
        // Main thread's Handler.
        Runnable r = new Runnable() {
            @Override
            public void run() {
            // Only trigger the callback if it is not empty
                if (callback != null && !callback.isEmpty()) {
                    callback.onCheckerDownloadFail();
                }
            }
        };
        // Always post this runnable to the main thread's handler.
        // This means that if our callback calls any UI code, it will
        // always be done on the "UI Thread".
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * A null or empty url throws before any callback fires or any request starts.
     */
    public static void download(String url, final String path, final String saveName, final Checkable callback) {
        if (url == null || url.isEmpty()) {
            throw new RuntimeException("you must set download url for download function using");
        }
        // Because this header is set explicitly, OkHttp does not request gzip. The body arrives as
        // the file's own bytes rather than a compressed stream.
        Request request = new Request.Builder().addHeader("Accept-Encoding", "identity").url(url).build();
        Runnable r = new Runnable() {
            @Override
            public void run() {

            // Only trigger the callback if it is not empty
                if (callback != null && !callback.isEmpty()) callback.onCheckerStartDownload();
            }
        };

        // Always post this runnable to the main thread's handler.
        // This means that if our callback calls any UI code, it will
        // always be done on the "UI Thread".

        new Handler(Looper.getMainLooper()).post(r);

        // The start Runnable is posted before the request is enqueued. The result callbacks post
        // from OkHttp's thread later, so on the main queue the start notice comes ahead of them.
        HttpClientHolder.getClient().newCall(request).enqueue(new FileDownloadCallback(path, saveName) {
            @Override
            public void onDownloadSuccess(final File file, Call call, Response response) {
                // All code inside this runnable will be run on the main
                // thread. We define it here because we need access to the file variable
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Only trigger the callback if it is not null
                        // and not empty.
                        if (callback != null && !callback.isEmpty()) callback.onCheckerDownloadSuccess(file);
                    }
                };
                // Always post this runnable to the main thread's handler.
                // This means that if our callback calls any UI code, it will
                // always be done on the "UI Thread".
                new Handler(Looper.getMainLooper()).post(r);
            }

            // Each progress report posts its own Runnable, so the main thread receives one message
            // per update, in the order they were posted.
            @Override
            public void onDownloading(final int progress) {
                // All code inside this runnable will be run on the main
                // thread. We define it here because we need access to the progress variable

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Only trigger the callback if it is not null
                        // and not empty.
                        if (callback != null && !callback.isEmpty()) callback.onCheckerDownloading(progress);
                    }
                };
                // Always post this runnable to the main thread's handler.
                // This means that if our callback calls any UI code, it will
                // always be done on the "UI Thread".
                new Handler(Looper.getMainLooper()).post(r);
            }

            @Override
            public void onDownloadFailed() {
                // Failure goes through the same main-thread post and callback check as the other
                // events.
                UpdateDownloader.notifyDownloadFailed(callback);
            }
        });
    }
}
