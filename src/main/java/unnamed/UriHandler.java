/*
 * A single callback that acts on a URI, given a Context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public interface UriHandler {
   void handle(Context context, Uri uri);
}
