package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.request.BaseTask;
import com.permissionx.guolindev.request.PermissionBuilder;
import kotlin.collections.CollectionsKt;

public final class InstallPermissionRequest extends BaseTask {

  public InstallPermissionRequest(PermissionBuilder permissionBuilder) {
    super(permissionBuilder);
  }

  @Override
  public void request() {
    // Installs are checked only on Android O or later, when the builder asks for them and the
    // target SDK is at least O. Otherwise finish() is called directly.
    if (pb.shouldRequestInstallPackagesPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pb.getTargetSdkVersion() >= Build.VERSION_CODES.O) {
      PackageManager packageManager = pb.getActivity().getPackageManager();
      boolean hasInstallPermission = packageManager.canRequestPackageInstalls();
      if (hasInstallPermission) {
        finish();
      } else {
        // With neither reason callback set, finish() runs instead of reporting a denial.
        if (pb.explainReasonCallback == null && pb.explainReasonCallbackWithBeforeParam == null) {
          finish();
        } else {
          // REQUEST_INSTALL_PACKAGES is reported as denied. the flag-taking callback is preferred
          // over the plain one when both are set.
          List deniedPermissions = CollectionsKt.listOf(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"});
          if (pb.explainReasonCallbackWithBeforeParam != null) {
            ExplainReasonCallbackWithBeforeParam requestCallbackWithFlag = pb.explainReasonCallbackWithBeforeParam;
            requestCallbackWithFlag.onExplainReason(getExplainScope(), deniedPermissions, true);
          } else {
            ExplainReasonCallback requestCallback = pb.explainReasonCallback;
            requestCallback.onExplainReason(getExplainScope(), deniedPermissions);
          }
        }
      }
    } else {
      finish();
    }
  }

  @Override
  public void requestAgain(List<String> list) {
    pb.requestInstallPackagePermissionNow(this);
  }
}
