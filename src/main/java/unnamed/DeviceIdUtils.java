/*
 * Gathers device identifiers from LDSdk and a DeviceIdManager. The three LDSdk getters turn a null
 * or thrown lookup into an empty string. getDeviceFingerprint stores an MD5 of device ID, Android
 * ID and serial under "M2" in DeviceIdStore and computes it only when nothing non-empty is stored.
 * The static packageManager cache and the executor are shared by every caller, and logError writes
 * to Log.d only when QHDevice.b is true.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdUtils {

    /**
     * Filled by hasPermission on first use from whatever context it gets, then reused for every
     * later call.
     */
    public static PackageManager packageManager;


    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = LDSdk.getAndroidId();
        } catch (Exception e) {
            logError("QHDevice", "getAndroidId", e);
        }
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }


    /**
     * XORs each character with the repeating key C, S, Y by position. For example, index 4 uses
     * key 4 % 3 = 1, which is 'S'. Because XOR undoes itself, applying it twice returns the input.
     */
    public static String xorDecode(String deviceid) {
        char[] sss = new char[]{"C".charAt(0), "S".charAt(0), "Y".charAt(0)};

        String sss2 = "";
        for (int i = 0; i < deviceid.length(); i++) {
            int mmm1 = sss[i % sss.length] ^ deviceid.charAt(i);
            sss2 = sss2 + (char) mmm1;
        }
        return sss2;
    }



    /**
     * Core size 0, a maximum of 1 and an unbounded queue, so submitted tasks run one at a time on
     * at most one thread.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Starts with the Android ID, even when it is empty. It then appends each comma-separated
     * piece of every manager value, skipping empty pieces and any already present, so order
     * follows first appearance. For example, values "a,b" and "b,,c" add a, b, c.
     */
    public static ArrayList<String> collectIds(Context context, DeviceIdManager idsManager) {
        ArrayList<String> all = new ArrayList<String>();
        all.add(DeviceIdUtils.getAndroidId(context));
        Map<String, String> allDeviceIds = idsManager.getAllDeviceIds();
        Iterator<String> iterator = allDeviceIds.keySet().iterator();
        while (iterator.hasNext()) {
            ArrayList<String> ids = new ArrayList<String>();
            final String id = allDeviceIds.get(iterator.next());
            for (String str : id.split(",")) {
                if (!TextUtils.isEmpty(str) && !ids.contains(str)) {
                    ids.add(str);
                }
            }
            for (String str2 : ids) {
                if (!all.contains(str2)) {
                    all.add(str2);
                }
            }
        }
        return all;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                logError("QHDevice", "", null);
            }
        }
    }

    public static void logError(String tag, String str, Throwable th) {
        if (QHDevice.b) {
            Log.d("QHDevice_" + tag, str, th);
        }
    }

    public static boolean hasPermission(Context context, String str) {
        boolean z = false;
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            int checkPermission = packageManager.checkPermission(str, context.getPackageName());
            // 0 is PackageManager.PERMISSION_GRANTED; any other result, or any exception while
            // checking, gives false.
            if (checkPermission == 0) {
                z = true;
            }
            return z;
        } catch (Throwable th) {
            return false;
        }
    }


    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = LDSdk.getDeviceId();
        } catch (Exception e) {
            logError("QHDevice", "getDeviceId", e);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }



    /**
     * True if the path is already a directory or mkdirs just created it. False if something else
     * exists there or creation fails.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return true;
        }
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }



    public static String getDeviceIdWithRetry(Context context) {
        int count = 0;
        // Allows up to max + 1 lookups, with a 2-second sleep after each empty result. For
        // example, QHDevice.d = 6 gives max 3 and up to 4 lookups. On the main thread, or when max
        // is 0, only one lookup runs.
        int max = QHDevice.d / 2;
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        String imei;
        do {
            imei = getDeviceId(context);
            count++;
            if (TextUtils.isEmpty(imei) && max > 0 && !mainThread) {
                try {
                    Thread.sleep(2000);
                    logError("QHDevice", "sleep 2000 毫秒", null);
                } catch (Throwable ignored) {
                }
            }
        } while (TextUtils.isEmpty(imei) && count <= max && !mainThread);
        if (imei == null) {
            imei = "";
        }
        return imei;
    }


    public static String md5(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes("UTF-8"));
            byte[] md5 = md.digest();
            // Each byte becomes two lowercase hex digits, with a leading zero below 16 (0x0a gives
            // "0a"), so the 16-byte digest yields 32 characters.
            StringBuilder builder = new StringBuilder(64);
            for (int i = 0; i < md5.length; i++) {
                int a = md5[i] & 0xff;
                if (a < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(a));
            }
            return builder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "md5error";
        }
    }

    public static String getDeviceFingerprint(Context context) {
        try {
            // A stored non-empty value is returned as is, so the fingerprint stays fixed once
            // written even if the IDs later change. Any exception yields "".
            String fgp = DeviceIdStore.getString(context, "M2", "");
            if (!TextUtils.isEmpty(fgp)) {
                return fgp;
            }
            final String sb = DeviceIdUtils.getDeviceIdWithRetry(context) +
                    DeviceIdUtils.getAndroidId(context) +
                    DeviceIdUtils.getSerialNo(context);
            fgp = DeviceIdUtils.md5(sb);
            DeviceIdStore.put(context, "M2", (Object) fgp);
            return fgp;
        } catch (Throwable e) {
            return "";
        }
    }


    @SuppressLint("MissingPermission")
    public static String getSerialNo(Context context) {

        String str = null;
        try {
            str = LDSdk.getSerial();
        } catch (Exception e) {
            logError("QHDevice", "getSerialNo", e);
        }
        if (str == null) {
            str = "";
        }
        return str;
    }
}
