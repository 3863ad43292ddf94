/*
 * Re-exports seven view ids from the app's R.id as constants under the same names. Among them are
 * the cancel, retry and commit ids of the versionchecklib failed, loading and version dialogs.
 */
package unnamed;

import com.obdario.sj.R;

public final class ResourceIds {
    public static final int pb = R.id.pb;
    public static final int tv_progress = R.id.tv_progress;
    public static final int versionchecklib_failed_dialog_cancel = R.id.versionchecklib_failed_dialog_cancel;
    public static final int versionchecklib_failed_dialog_retry = R.id.versionchecklib_failed_dialog_retry;
    public static final int versionchecklib_loading_dialog_cancel = R.id.versionchecklib_loading_dialog_cancel;
    public static final int versionchecklib_version_dialog_cancel = R.id.versionchecklib_version_dialog_cancel;
    public static final int versionchecklib_version_dialog_commit = R.id.versionchecklib_version_dialog_commit;
}
