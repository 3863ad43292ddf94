package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 *<p>权限请求结果监听
 */
public interface PermissionResultListener {

    /**
     *<p>本次权限处理结果
     */
    void onResult(boolean isAllGranted, @NonNull List<String> allowPermissions,
                  @NonNull List<String> denyPermissions);
}
