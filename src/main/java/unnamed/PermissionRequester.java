/*
 * Contract for requesting several permissions with a flag, text and a result callback.
 */
package unnamed;

import android.content.Context;

public interface PermissionRequester {
    void requestPermissions(Context context, boolean flag, String[] permissions, String text, PermissionCallback callback);
}
