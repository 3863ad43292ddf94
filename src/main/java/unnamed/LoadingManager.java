/*
 * Runs a process-wide loading manager through a lazily created singleton. dismissExisting removes
 * a full-screen loading view only when one is found in the activity content, and then tells the
 * last callback. dismiss notifies the current callback and then releases the manager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

public class LoadingManager extends BaseManager {

    @SuppressLint("StaticFieldLeak")
    public static LoadingManager instance;

    public LoadingManager() {
        init();
    }

    public static final int smallViewId = LoadingViewIds.small_id;
    public static final int fullViewId = LoadingViewIds.full_id;

    /**
     * synchronized so that concurrent first calls create a single instance; the static field keeps
     * it alive afterwards.
     */
    public static synchronized LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    /**
     *<p>隐藏已经显示在页面上的全屏Loading
     */
    public static boolean dismissExisting(Context context) {
        boolean res;

        ViewGroup contentView = (ViewGroup) ActivityHelper.findActivity(context).findViewById(android.R.id.content);
        // Searches only under android.R.id.content of the activity found from context. The result
        // is true just when a view with fullViewId was there.
        if (contentView.findViewById(fullViewId) != null) {
            res = true;
            ActivityHelper.exitFullView(context);
            if (LoadingManager.getInstance().getLastCallback() != null) {
                LoadingManager.getInstance().getLastCallback().onExitFullView();
            }
        } else {
            res = false;
        }

        return res;
    }

    public static void dismiss() {
        if (LoadingManager.getInstance().getCallback() != null) {
            LoadingManager.getInstance().getCallback().onDismiss();
        }
        LoadingManager.getInstance().release();
    }
}
