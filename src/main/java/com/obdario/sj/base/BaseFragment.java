/*
 * Fragment base that supplies a logger named after the runtime subclass and clears its view cache
 * when the view is destroyed.
 */
package com.obdario.sj.base;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import unnamed.Logger;

public class BaseFragment extends Fragment {

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public final Logger getLogger() {
        return this.logger;
    }


    public HashMap viewCache;

    /**
     * getSimpleName is read at construction, so each subclass gets its own logger name.
     */
    public final Logger logger = new Logger(this.getClass().getSimpleName());
}
