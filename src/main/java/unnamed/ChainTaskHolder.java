/*
 * A class with no state; construction fails when either argument is null, and neither argument is
 * kept.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.permissionx.guolindev.request.ChainTask;
import com.permissionx.guolindev.request.PermissionBuilder;

public final class ChainTaskHolder {

    /**
     * Only checks that both arguments are non-null.
     */
    public ChainTaskHolder(PermissionBuilder pb, ChainTask chainTask) {
        Intrinsics.checkParameterIsNotNull(pb, "pb");
        Intrinsics.checkParameterIsNotNull(chainTask, "chainTask");
    }
}
