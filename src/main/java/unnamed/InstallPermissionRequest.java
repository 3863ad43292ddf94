package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class InstallPermissionRequest extends BasePermissionTask {

  public InstallPermissionRequest(PermissionRequestBuilder permissionBuilder) {
    super(permissionBuilder);
  }

  @Override
  public void request() {
    // Installs are checked only on Android O or later, when a.i() holds and a.d() is at least O.
    // Otherwise a() is called directly.
    if (a.i() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && a.d() >= Build.VERSION_CODES.O) {
      PackageManager packageManager = a.a().getPackageManager();
      boolean hasInstallPermission = packageManager.canRequestPackageInstalls();
      if (hasInstallPermission) {
        a();
      } else {
        // With neither a.p nor a.q set, a() runs instead of reporting a denial.
        if (a.p == null && a.q == null) {
          a();
        } else {
          // REQUEST_INSTALL_PACKAGES is reported as denied. a.q is preferred over a.p when both
          // are set.
          List deniedPermissions = CollectionsKt2.e(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"});
          if (a.q != null) {
            ReasonCallbackWithFlag requestCallback2 = a.q;
            Intrinsics.checkNotNull(requestCallback2);
            requestCallback2.a(b(), deniedPermissions, true);
          } else {
            ReasonCallback requestCallback = a.p;
            Intrinsics.checkNotNull(requestCallback);
            requestCallback.a(b(), deniedPermissions);
          }
        }
      }
    } else {
      a();
    }
  }

  @Override
  public void onGranted(List<String> list) {
    a.b(this);
  }
}
