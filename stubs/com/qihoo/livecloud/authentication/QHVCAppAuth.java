// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.authentication.QHVCAppAuth), which no registry
// serves: the state of the app's sign-in to the vendor's cloud, which the SDK makes with the app id it is initialised
// with. The vendor's cloud is not here; the sign-in counts as made (1) once the SDK has an app id, and as not made
// (-11002, which the app reads as "not signed in") before.
package com.qihoo.livecloud.authentication;

import android.text.TextUtils;

import com.qihoo.livecloud.sdk.QHVCSdk;

public final class QHVCAppAuth {
    private static final QHVCAppAuth INSTANCE = new QHVCAppAuth();

    public static QHVCAppAuth getInstance() {
        return INSTANCE;
    }

    public int getAuthStatus() {
        return QHVCSdk.getInstance().getConfig() != null && !TextUtils.isEmpty(QHVCSdk.getInstance().getConfig().getAppId()) ? 1 : -11002;
    }
}
