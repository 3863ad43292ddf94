/*
 * Registers back-press handlers with the host activity when the host is a BackDisposeActivity,
 * using the fragment's class name as the key. The handlers are unregistered when the fragment's
 * view is destroyed.
 */
package com.obdario.sj.base;

import java.util.HashMap;

import unnamed.BackDispose;

public class BackDisposeFragment extends BaseFragment {

    public final void addDispose(BackDispose dispose) {
        // Integer.MAX_VALUE makes this handler be asked after handlers with any lower priority
        // number.
        this.addDisposeWithPriority(Integer.MAX_VALUE, dispose);
    }

    /** The chat screen's name for addDispose. */
    public final void setOnBackPressedListener(BackDispose dispose) {
        addDispose(dispose);
    }

    public final void removeDispose() {
        BackDisposeActivity activity = this.getDisposeActivity();
        if (activity != null) {
            // Every instance of the same fragment class shares this key, so one instance's removal
            // also drops another's handler.
            String key = this.getClass().getName();
            (activity).removeBackDispose(key);
        }

    }

    public final BackDisposeActivity getDisposeActivity() {
        // Null when the fragment is detached or hosted elsewhere, which turns adding and removing
        // handlers into no-ops.
        return !(this.getActivity() instanceof BackDisposeActivity) ? null : (BackDisposeActivity) this.getActivity();
    }

    @Override
    public void onDestroyView() {
        this.removeDispose();
        super.onDestroyView();
        this.clearViewCache();
    }

    public final void addDisposeWithPriority(int priority, BackDispose dispose) {
        BackDisposeActivity disposeActivity = this.getDisposeActivity();
        if (disposeActivity != null) {
            BackDisposeActivity activity = disposeActivity;
            Class clazz = this.getClass();
            String key = clazz.getName();
            (activity).addBackDispose(priority, key, dispose);
        }

    }

    /**
     * Overrides the base version, so the base onDestroyView also clears viewCache7 rather than
     * viewCache.
     */
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache7;
        if (cache != null) {
            cache.clear();
        }

    }

    public HashMap viewCache7;
}
