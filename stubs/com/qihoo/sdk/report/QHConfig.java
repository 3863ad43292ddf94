// Stands in for the vendor's statistics SDK configuration (com.qihoo.sdk.report): a plain stand-in.
package com.qihoo.sdk.report;

import android.content.Context;

public final class QHConfig {
    private QHConfig() {
    }

    public static void setAppkey(Context context, String appKey) {
    }

    public static void setFileNameUseAppkey(boolean use) {
    }

    public static void setDebugMode(Context context, boolean debug) {
    }

    public static void openAutoCollectNativeCrash() {
    }
}
