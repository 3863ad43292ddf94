/*
 * Base Application that sets up process-wide state. attachBaseContext runs first: it initializes
 * MMKV, stores the singleton that getInstance returns and gives the crash handler a context.
 * onCreate then reads the process name and acts only in the main process, whose name equals the
 * package name. There it reads versionName and starts the SDKs through SdkBootstrap, printing any
 * failure instead of throwing it.
 */
package com.obdario.sj.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKV;

import java.io.FileInputStream;
import java.nio.charset.Charset;

import kotlin.Result;

import unnamed.CrashHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import unnamed.SdkBootstrap;
import kotlin.Unit;

public abstract class ZMApplication extends Application {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static ZMApplication instance;
    /**
     * Stays null in other processes, and in the main process until onCreate has read it.
     */
    public static String versionName;
    /**
     * Only the accessors below read or write this flag; nothing in this class sets it.
     */
    public boolean ldsdkInit;

    public static final class Companion {
        public Companion() {
        }

        /** Returns the name of the current process, or null if it cannot be read. */
        public final String getProcessName() {
            // Application.getProcessName exists from API 28; older versions read the kernel's
            // cmdline file instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
            FileInputStream stream = null;
            try {
                stream = new FileInputStream("/proc/self/cmdline");
                byte[] buffer = new byte[256];
                int length = 0;
                int read;
                // cmdline holds NUL-separated arguments. The loop stops at the first 0 byte or at
                // end of stream (-1), so only the process name is kept, up to 256 bytes.
                while ((read = stream.read()) > 0 && length < 256) {
                    buffer[length] = (byte) read;
                    length++;
                }
                if (length > 0) {
                    Charset charset = Charset.forName("UTF-8");
                    return new String(buffer, 0, length, charset);
                }
                // An empty file yields null, which onCreate treats as a non-main process.
                return null;
            } catch (Exception e) {
                // Any read error also yields null, so initialization is skipped rather than
                // crashing the process.
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        public final ZMApplication getInstance() {
            ZMApplication app = ZMApplication.instance;
            if (app != null) {
                return app;
            }
            // Throws when called before attachBaseContext has set the instance; the throw null
            // after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            throw null;
        }

        public final String getVersionName() {
            return ZMApplication.versionName;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static ZMApplication getInstance() {
        return Companion.getInstance();
    }

    public static String getVersionName() {
        return versionName;
    }

    public final boolean getLDSDK_INIT() {
        return this.ldsdkInit;
    }

    @Override
    public void onCreate() {
        Object obj;
        super.onCreate();
        String processName = Companion.getProcessName();
        // Only the main process reads the version and starts the SDKs
        if (processName != null && processName.equals(getPackageName())) {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                initSdk();
                obj = Unit.INSTANCE;
            } catch (Throwable th) {
                obj = ResultKt.createFailure(th);
            }
            // A failure from the version lookup or the SDK startup is printed here, so the
            // application keeps running.
            Throwable exception = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            if (exception != null) {
                exception.printStackTrace();
            }
        }
    }

    public final void initSdk() {
        SdkBootstrap.prepare();
        // Relies on the instance stored in attachBaseContext; called before that, getInstance
        // throws.
        SdkBootstrap.init(Companion.getInstance());
    }

    public final void setLDSDK_INIT(boolean z) {
        this.ldsdkInit = z;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so MMKV and getInstance are ready by the time the SDKs start.
        MMKV.initialize(context);
        instance = this;
        CrashHandler.INSTANCE.setContext(this);
    }
}
