/*
 * Keeps back-press handlers grouped by integer priority and keyed by string, and routes each back
 * press through them before the activity's default handling. addBackDispose and removeBackDispose
 * edit the shared disposeMap, and onBackPressed walks it. A handler that returns true from its own
 * onBackPressed consumes the event. The class also offers a lazily built cache from view id to
 * view.
 */
package com.obdario.sj.base;

import android.view.View;

import androidx.collection.ArrayMap;

import com.obdario.sj.account.LoginStateActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import unnamed.BackDispose;

public abstract class BackDisposeActivity extends LoginStateActivity {

    /**
     * The TreeMap keeps priorities sorted ascending, so iteration asks lower numbers first; each
     * inner map holds one handler per key.
     */
    public final TreeMap<Integer, ArrayMap<String, BackDispose>> disposeMap = new TreeMap<>();

    public final void addBackDispose(int priority, String key, BackDispose dispose) {
        ArrayMap<String, BackDispose> arrayMap = disposeMap.get(priority);
        if (arrayMap == null) {
            arrayMap = new ArrayMap<>();
        }

        arrayMap.put(key, dispose);
        // Storing the map again is needed because a newly created inner map is not yet in
        // disposeMap; an existing key at this priority is replaced.
        disposeMap.put(priority, arrayMap);
    }

    @Override
    public void onBackPressed() {
        // Disposes are asked in ascending priority order; the first one that handles the back press stops the search.
        boolean hasDispose = false;
        Iterator iterator = disposeMap.values().iterator();

        outer:
        while (iterator.hasNext()) {
            ArrayMap arrayMap = (ArrayMap) iterator.next();
            Iterator disposeIterator = arrayMap.values().iterator();

            do {
                if (!disposeIterator.hasNext()) {
                    // An empty or fully tried group moves the search on to the next priority.
                    continue outer;
                }

                BackDispose di = (BackDispose) disposeIterator.next();
                if (di.onBackPressed()) {
                    hasDispose = true;
                    break outer;
                }
            } while (true);
        }

        // Default handling runs only when no handler consumed the press and the activity is not
        // already finishing.
        if (!hasDispose && !this.isFinishing()) {
            super.onBackPressed();
        }

    }

    public final void removeBackDispose(String key) {
        Iterator iterator = disposeMap.values().iterator();
        while (iterator.hasNext()) {
            ArrayMap arrayMap = (ArrayMap) iterator.next();
            // The key is removed from every priority group; groups left empty stay in the map and
            // are simply skipped.
            arrayMap.remove(key);
        }

    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache2;
        if (cache != null) {
            cache.clear();
        }

    }

    public View _$_findCachedViewById(int id) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }

        // A null view stored earlier still counts as a miss, so ids that are not found are looked
        // up again on each call.
        View view = (View) this.viewCache2.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache2.put(id, view);
        }

        return view;
    }

    public HashMap viewCache2;
}
