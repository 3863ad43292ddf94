package unnamed;

import android.view.View;

/**
 * An interface to listen for changes in the {@link View} visibility.
 */
public interface ViewVisibilityListener {
    /**
     * @param target The view for which the visibility changed
     * @param isVisible Indicate if the view is now displayed or hidden.
     */
    void onViewStateChanged(View target, boolean isVisible);
}
