/*
 * Offers a back press to the fragments of a FragmentManager, last in the list first, and stops at
 * the first one that consumes it. If none does, it pops one back-stack entry when more than one
 * exists.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public final class BackPressHelper {
    public static final BackPressHelper INSTANCE = new BackPressHelper();

    public final boolean dispatchBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (handleFragmentBackPress(fragments.get(i))) {
                    return true;
                }
            }

            // With a single remaining entry nothing is popped and false is returned, so the caller
            // decides what that back press does.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate();
                return true;
            }
        }
        return false;
    }

    public final boolean handleFragmentBackPress(Fragment fragment) {
        // Short-circuiting means onBackPressed runs only on a non-null, visible fragment whose
        // user-visible hint is set and that implements BackPressable.
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof BackPressable && ((BackPressable)fragment).onBackPressed();
    }
}
