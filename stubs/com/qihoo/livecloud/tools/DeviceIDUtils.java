// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.DeviceIDUtils), which no registry
// serves: a machine id derived from the device's ANDROID_ID instead of the IMEI.
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIDUtils {
    private DeviceIDUtils() {
    }

    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
