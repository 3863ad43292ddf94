/*
 * init stores the Application and registers lifecycle callbacks that set current on every create
 * and resume. The callbacks clear current when that same activity is destroyed, and the accessors
 * read these two fields.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/** Holds the Application and the activity in front. */
object AppContextHolder {
    /**
     * Because app is lateinit, any accessor called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var app: Application
    private var current: Activity? = null

    @JvmStatic
    fun init(application: Application) {
        app = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                current = activity
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                current = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // current is cleared only when the destroyed activity is the one tracked, so
                // destroying another activity keeps the front one.
                if (current === activity) current = null
            }
        })
    }

    @JvmStatic
    val context: Context get() = app

    @JvmStatic
    fun get(): Context = app

    @JvmStatic
    fun getAppContext(): Context = app

    @JvmStatic
    fun activity(): Activity? = current

    /**
     * The !! throws NullPointerException when no activity is tracked, for example before the first
     * create or after the tracked one is destroyed.
     */
    @JvmStatic
    fun getMainActivity(): Activity = current!!

    @JvmStatic
    fun getCurrentActivity(): Activity? = current
}
