/*
 * Records whether MainActivity is currently stopped by listening to activity lifecycle callbacks,
 * and it reacts only to the resumed and stopped events of MainActivity instances. The shared
 * instance is created lazily under a lock. Its flag is only updated once the instance is
 * registered as lifecycle callbacks with an Application.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obdario.sj.MainActivity

/**
 * 跟踪主Activity（MainActivity）的可见性。
 * 实现Application.ActivityLifecycleCallbacks接口，监听Activity生命周期。
 */
class AppVisibilityTracker : Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * 单例实例，线程安全的懒加载。
         */
        val instance: AppVisibilityTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppVisibilityTracker()
        }
    }

    /**
     * 标记主Activity是否已停止（在后台）。
     */
    public var isMainActivityStopped: Boolean = false
        /**
         * Only this class can write it, so only the resumed and stopped callbacks change it. It
         * starts false, so it reads as not stopped before MainActivity has ever stopped.
         */
        private set

    /**
     * 当Activity创建时调用，未使用（空实现）。
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 未使用
    }

    /**
     * 当Activity销毁时调用，未使用（空实现）。
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 未使用
    }

    /**
     * 当Activity开始时调用，未使用（空实现）。
     */
    override fun onActivityStarted(activity: Activity) {
        // 未使用
    }

    /**
     * 当Activity暂停时调用，未使用（空实现）。
     */
    override fun onActivityPaused(activity: Activity) {
        // 未使用
    }

    /**
     * 当Activity保存实例状态时调用，未使用（空实现）。
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 未使用
    }

    /**
     * 当Activity恢复时调用，监听主Activity是否恢复，更新停止状态。
     * @param activity 恢复的Activity实例。
     */
    override fun onActivityResumed(activity: Activity) {
        // Other activities are ignored, so a second screen resuming on top of MainActivity leaves
        // the flag true.
        if (activity is MainActivity) {
            isMainActivityStopped = false
        }
    }

    /**
     * 当Activity停止时调用，监听主Activity是否停止，更新停止状态。
     * @param activity 停止的Activity实例。
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity is MainActivity) {
            // The flag is set on stop rather than on pause, so an activity that only partly covers
            // MainActivity and just pauses it does not mark it stopped.
            isMainActivityStopped = true
        }
    }
}
