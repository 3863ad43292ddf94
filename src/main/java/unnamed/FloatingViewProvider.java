package unnamed;

import android.view.View;

/** A floating view: the container it is shown in and its content. */
public interface FloatingViewProvider {
    View getContainerView();

    View getContentView();
}
