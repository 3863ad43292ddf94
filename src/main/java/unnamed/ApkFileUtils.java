package unnamed;

import android.content.Context;

import java.io.File;

/** Files of the update download. */
public final class ApkFileUtils {
    /** Whether a whole package stands at the path: the package manager can read it. */
    public static boolean exists(Context context, String path) {
        return new File(path).isFile() && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }
}
