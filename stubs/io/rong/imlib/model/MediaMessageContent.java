// Stands in for the RongCloud IM SDK (io.rong.*, not served): the base of contents that carry a file. Before
// sending, the client uploads the file at getLocalPath() to the IM service and sets the returned URL as mediaUrl.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    protected static Uri uri(String value) {
        return value == null || value.isEmpty() ? null : Uri.parse(value);
    }

    protected static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
