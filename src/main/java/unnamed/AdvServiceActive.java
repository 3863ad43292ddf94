/*
 * Tracks whether one of the app's activities is in the foreground and fires an activation
 * callback, either on each activity resume or on demand through activate(). register must run
 * first: it stores the callback and hooks application-wide lifecycle callbacks that set the shared
 * resumed flag. activate reads that flag and the time of the last accepted call, so on-demand
 * calls fire at most once per 30 seconds.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.common.e;

public final class AdvServiceActive implements AdvActiveService{
    /**
     * Volatile so that a write from a lifecycle callback is visible to activate when it runs on
     * another thread.
     */
    public volatile boolean resumed = false;
    // 事件间隔 30秒
    public long lastActiveTime = 0;
    private static final long DURATION_MILLISECONDS = 30*1000;

    public ActiveCallback callback;

    @Override
    public final void register(Context context, final ActiveCallback activeCallback) {
        // Lifecycle callbacks need API 14, so older systems return here with callback still null,
        // and activate then always stops at its null check.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            e.b("AdvServiceActiveImpl", "this os sdk is too low ");
            return;
        }
        callback = activeCallback;
        Context appContext = context.getApplicationContext();
        // The cast assumes the application context is the Application object.
        Application app = (Application) appContext;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                resumed = false;
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                resumed = true;
                e.a("AdvServiceActiveImpl", "onActivityResumed: " + activity.getClass().getSimpleName());
                // Each resume fires the callback directly, with no 30 second check and no update
                // of lastActiveTime.
                activeCallback.onActive();
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }
        });
    }

    @Override
    public final void activate() {
        // 当前app已经退出
        if (!resumed) {
            e.a("AdvServiceActiveImpl", "current statue is not resume");
            return;
        }
        // 激活回调异常
        if (callback == null) {
            e.a("AdvServiceActiveImpl", "call back is null");
            return;
        }
        // 激活调用间隔小于30秒
        long now = System.currentTimeMillis();
        long delta = now - lastActiveTime;
        // lastActiveTime starts at 0, so the first call passes; a call 10000 ms after the last
        // accepted one gives delta 10000 < 30000 and is dropped.
        if (delta < DURATION_MILLISECONDS) {
            e.a("AdvServiceActiveImpl", "调用间隔小时30秒");
            return;
        }
        // 记录可行调用时间
        lastActiveTime = now;
        // 执行回调
        callback.onActive();
    }
}
