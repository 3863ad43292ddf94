// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// ContextUtils, which holds the application context.
package unnamed;

import android.content.Context;

public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getContext() {
        return AppContextHolder.get();
    }
}
