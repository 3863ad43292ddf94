/*
 * Turns a content Uri into a Bitmap with a Context; any Exception may be thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapDecoder {
  Bitmap decode(Context context, Uri uri) throws Exception;
}
