/*
 * Swaps login screens inside the account container. showFragment adds or reveals a fragment by its
 * class and uses the class name as both its tag and its back-stack entry name, with slide
 * animations. With clearStack it first empties the back stack and adds a fresh instance. Otherwise
 * it reuses a fragment already registered under that tag, links it back to the caller as its
 * target, and hides the caller. Each committed path records a back-stack entry, so Back reverses
 * the transaction, and reflection or fragment-state errors are logged instead of thrown.
 */
package com.obdario.sj.account.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.AnimRes;
import unnamed.IdRes;
import unnamed.Logger;

public class BaseLoginFragment extends Fragment {

    public final String tag = "BaseLoginFragment";
    public final Logger logger = new Logger(tag);

    /**
     * requestCode only reaches the new fragment in the non-clearing path. newInstance needs a
     * public no-argument constructor; without one the reflection exception is logged and nothing
     * is committed.
     */
    public final void showFragment(Class<? extends Fragment> fragmentClazz, Bundle args, int requestCode, boolean clearStack) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(AnimRes.slide_from_right,
                        AnimRes.slide_to_left,
                        AnimRes.slide_from_left,
                        AnimRes.slide_to_right);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (clearStack) {
                    // popBackStackImmediate runs synchronously, so the count drops with each pass
                    // and the loop ends at zero. The transaction begun above is committed only
                    // after this.
                    while (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStackImmediate();
                    }
                    Fragment fragment = fragmentClazz.newInstance();
                    fragment.setArguments(args);
                    transaction.add(IdRes.account_container_view,
                            fragment,
                            fragmentClazz.getName());
                } else {
                    Fragment fragment = fragmentManager.findFragmentByTag(fragmentClazz.getName());
                    if (fragment == null) {
                        fragment = fragmentClazz.newInstance();
                        fragment.setTargetFragment(this, requestCode);
                        fragment.setArguments(args);
                        transaction.add(IdRes.account_container_view,
                                fragment,
                                fragmentClazz.getName());
                    } else {
                        // Clears this fragment's own target before making it the reused fragment's
                        // target, so the two cannot end up as each other's targets.
                        setTargetFragment(null, 0);
                        fragment.setTargetFragment(this, requestCode);
                        transaction.show(fragment);
                    }
                    // Only the reuse-or-add path hides the caller; after clearing the stack the
                    // caller is left visible.
                    transaction.hide(this);
                }
                transaction.addToBackStack(fragmentClazz.getName());
                // Allowing state loss lets the commit go through after the host has saved its
                // state, though the change may then be missing after a restore.
                transaction.commitAllowingStateLoss();
            }
        } catch (java.lang.InstantiationException e) {
            logger.error("showFragment", e);
        } catch (IllegalAccessException e) {
            logger.error("showFragment", e);
        } catch (IllegalArgumentException e) {
            logger.error("showFragment", e);
        } catch (IllegalStateException e) {
            logger.error("showFragment", e);
        } catch (Throwable th) {
            logger.error("showFragment ignore", th);
        }

    }
}
