package unnamed;

import android.os.Build;
import android.os.Environment;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ManageStoragePermission extends BasePermissionTask {
    static {
        new Companion(null);
    }

    public ManageStoragePermission(PermissionBuilder permissionBuilder) {
        super(permissionBuilder);
        Intrinsics.checkNotNullParameter(permissionBuilder, "permissionBuilder");
    }

    @Override
    public void onDenied(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "permissions");
        permissionBuilder.requestManageExternalStoragePermissionNow(this);
    }

    @Override
    public void request() {
        // Finishes without asking when the builder does not want this permission or the API level
        // is below 30. It also finishes when access is already granted or no reason callback is
        // set.
        if (!permissionBuilder.shouldRequestManageExternalStoragePermission()) {
            finish();
        } else if (Build.VERSION.SDK_INT < 30) {
            finish();
        } else if (Environment.isExternalStorageManager()) {
            finish();
        } else {
            PermissionBuilder builder = permissionBuilder;
            if (builder.reasonCallback == null && builder.reasonCallbackWithFlag == null) {
                finish();
                return;
            }
            List<String> permissions = CollectionsKt2.listOf(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"});
            PermissionBuilder currentBuilder = permissionBuilder;
            // The flag-taking callback wins over the plain one when both are set, and it is passed
            // true.
            ExplainReasonCallbackWithFlag callbackWithFlag = currentBuilder.reasonCallbackWithFlag;
            if (callbackWithFlag != null) {
                Intrinsics.checkNotNull(callbackWithFlag);
                callbackWithFlag.onExplainReason(getExplainScope(), permissions, true);
                return;
            }
            ExplainReasonCallback callback = currentBuilder.reasonCallback;
            Intrinsics.checkNotNull(callback);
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
