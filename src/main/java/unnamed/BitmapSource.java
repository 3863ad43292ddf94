/*
 * A Source whose values are Bitmaps; it adds no members.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapSource extends Source<Bitmap> {
}
