package unnamed;

public interface Checkable {

    boolean isEmpty();

    // What UpdateDownloader tells of a download, on the main thread.
    void onCheckerStartDownload();

    void onCheckerDownloading(int progress);

    void onCheckerDownloadSuccess(java.io.File file);

    void onCheckerDownloadFail();

    final class CheckableHelper {
        public static boolean isNullState(Checkable checkable) {
            // The argument is ignored; the result depends only on the shared StateHolder value.
            return StateHolder.instance.getValue() == null;
        }
    }
}
