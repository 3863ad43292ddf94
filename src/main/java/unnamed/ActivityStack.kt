/*
 * A single instance holds weak references to activities, filled only through addActivity.
 */
package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/** The activities built on BaseActivity that are alive, oldest first. */
class ActivityStack private constructor() {
    private val activities = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        // Before each add, references whose activity was garbage-collected or is already destroyed
        // are dropped.
        activities.removeAll { it.get() == null || it.get()!!.isDestroyed }
        activities.add(WeakReference(activity))
    }

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance() = instance
    }
}
