package unnamed;

import com.obdario.sj.R;

/** Aliases of the update download's R.string ids. */
public final class StringResources {
    public static final int versionchecklib_download_apkname = R.string.versionchecklib_download_apkname;
}
