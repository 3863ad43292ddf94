/*
 * A PermissionX request task for the all-files storage access permission. request finishes at once
 * unless three things hold: the builder wants this permission, the device runs API 30 or newer,
 * and access is not yet granted. When all hold, it passes the permission to the builder's
 * explain-reason callback, preferring the variant with the before-request flag. requestAgain
 * ignores the list it is given and asks the builder to request the permission now for this task.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.request.BaseTask;
import com.permissionx.guolindev.request.PermissionBuilder;
import kotlin.collections.CollectionsKt;

public final class ManageStoragePermission extends BaseTask {
    static {
        new Companion(null);
    }

    public ManageStoragePermission(PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void requestAgain(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "permissions");
        pb.requestManageExternalStoragePermissionNow(this);
    }

    @Override
    public void request() {
        if (!pb.shouldRequestManageExternalStoragePermission()) {
            finish();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            finish();
        } else if (Environment.isExternalStorageManager()) {
            finish();
        } else {
            PermissionBuilder builder = pb;
            // With no explain callback of either kind, the task finishes without asking.
            if (builder.explainReasonCallback == null && builder.explainReasonCallbackWithBeforeParam == null) {
                finish();
                return;
            }
            List<String> permissions = CollectionsKt.listOf(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"});
            PermissionBuilder currentBuilder = pb;
            ExplainReasonCallbackWithBeforeParam callbackWithFlag = currentBuilder.explainReasonCallbackWithBeforeParam;
            if (callbackWithFlag != null) {
                // true is passed as the before-request flag, and the plain callback is then
                // skipped.
                callbackWithFlag.onExplainReason(getExplainScope(), permissions, true);
                return;
            }
            ExplainReasonCallback callback = currentBuilder.explainReasonCallback;
            // Reached only when the flagged callback is null; the check above ensures this one is
            // then non-null.
            callback.onExplainReason(getExplainScope(), permissions);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
