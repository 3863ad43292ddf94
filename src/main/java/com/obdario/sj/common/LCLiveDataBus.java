/*
 * Named event bus: getStickLiveData returns one StickLiveData per event name and creates it on
 * first request. Every observer is wrapped in a StickWarpObserver that compares version counts. An
 * observer therefore only receives values set after it subscribed, unless it asked for sticky
 * delivery. Two static maps record which lifecycle owners use which events, in both directions.
 * When an owner is destroyed, its wrappers are removed, and events left with no owners are dropped
 * from the maps. A later request for such a name then starts from a new instance.
 */
package com.obdario.sj.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LCLiveDataBus {
    /**
     * Mirror of ownerEvents. Both maps are filled in observeSticky and pruned together by the
     * owner's destroy handler.
     */
    public static final ConcurrentHashMap<String, CopyOnWriteArrayList<LifecycleOwner>> eventOwners = new ConcurrentHashMap<>();
    public static final LCLiveDataBus instance = new LCLiveDataBus();
    public static final ConcurrentHashMap<LifecycleOwner, CopyOnWriteArrayList<String>> ownerEvents = new ConcurrentHashMap<>();
    /**
     * One instance per name, kept while at least one owner still holds the event.
     */
    public static final ConcurrentHashMap<String, StickLiveData<?>> stickyLiveDatas = new ConcurrentHashMap<>();

    public static final class StickLiveData<T> extends LiveData<T> {
        public final String eventName;
        /**
         * Written only by setStickyValue. The wrapper reads it to decide whether a sticky observer
         * receives an old value.
         */
        public T value;
        /**
         * Starts at 0 and counts setValue calls, including the ones LiveData makes when it
         * delivers a posted value.
         */
        public int version;
        /** The wrapper observeSticky registered for each observer, so removeObserver can take either. */
        private final HashMap<Observer<? super T>, Observer<? super T>> warpObservers = new HashMap<>();

        public StickLiveData(String eventName) {
            Intrinsics.checkParameterIsNotNull(eventName, "eventName");
            this.eventName = eventName;
        }

        public final int getVersion() {
            return this.version;
        }

        @Override
        public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
            // Plain observe always subscribes as non-sticky.
            observeSticky(lifecycleOwner, observer, false);
        }

        @Override
        public void removeObserver(Observer<? super T> observer) {
            // Accepts either the original observer or its wrapper. A mapped original is swapped
            // for its wrapper; any other argument, such as the wrapper the destroy handler passes,
            // is removed as given.
            Observer<? super T> warp = warpObservers.remove(observer);
            super.removeObserver(warp != null ? warp : observer);
        }

        @Override
        public void setValue(T t) {
            // The version is bumped before super.setValue because LiveData dispatches
            // synchronously inside setValue, and the wrappers compare versions during that
            // dispatch.
            this.version++;
            super.setValue(t);
        }

        @Override
        public void postValue(T t) {
            // No bump here: LiveData later delivers the posted value through setValue on the main
            // thread, and the override above counts it there.
            super.postValue(t);
        }

        public final T getStickyValue() {
            return this.value;
        }

        public final void setStickyValue(T t) {
            this.value = t;
            // Stores the value first, so it is already readable as sticky when the posted value is
            // dispatched.
            super.postValue(t);
        }

        public final void postStickyValue(T t) {
            super.postValue(t);
        }

        public final void observeSticky(LifecycleOwner lifecycleOwner, Observer<? super T> observer, boolean sticky) {
            Intrinsics.checkParameterIsNotNull(lifecycleOwner, "owner");
            Intrinsics.checkParameterIsNotNull(observer, "observer");
            Observer stickWarpObserver = new StickWarpObserver(this, observer, sticky);
            warpObservers.put(observer, stickWarpObserver);
            // observeForever makes delivery ignore the owner's started or stopped state; removal
            // is tied to the owner's ON_DESTROY by the listener below instead.
            super.observeForever(stickWarpObserver);
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The two-argument remove drops the mapping only if it still points to
                        // this wrapper, so a newer wrapper for the same observer is kept.
                        warpObservers.remove(observer, stickWarpObserver);
                        StickLiveData.this.removeObserver(stickWarpObserver);
                    }
                }
            });
            LCLiveDataBus.instance.addOwnerToEvent(this.eventName, lifecycleOwner);
            // ownerEvents gains this owner only at the end of this method, so the cleanup listener
            // is registered once per owner, on its first subscription to any event.
            if (!LCLiveDataBus.ownerEvents.containsKey(lifecycleOwner)) {
                lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        Intrinsics.checkParameterIsNotNull(source, "source");
                        Intrinsics.checkParameterIsNotNull(event, "event");
                        // On destroy, drop the owner and every event left without owners
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            // Removes the owner from each of its events' lists, then drops every
                            // event of the owner whose owner list is empty.
                            for (String eventType : LCLiveDataBus.instance.getEventsOfOwner(lifecycleOwner)) {
                                LCLiveDataBus.instance.getOwnersOfEvent(eventType).remove(source);
                                // getOwnersOfEvent recreates a missing list as empty, and that
                                // empty list is removed again just below.
                                if (LCLiveDataBus.instance.getOwnersOfEvent(eventType).isEmpty()) {
                                    LCLiveDataBus.instance.getStickyLiveDatas().remove(eventType);
                                    LCLiveDataBus.eventOwners.remove(eventType);
                                }
                            }
                            LCLiveDataBus.ownerEvents.remove(lifecycleOwner);
                        }
                    }
                });
            }
            // Must come after the containsKey check; done earlier, the check would always find the
            // owner and no cleanup listener would ever be added.
            LCLiveDataBus.instance.addEventToOwner(this.eventName, lifecycleOwner);
        }
    }

    public static final class StickWarpObserver<T> implements Observer<T> {
        public int lastVersion;
        public final StickLiveData<T> liveData;
        public final Observer<? super T> observer;
        public final boolean sticky;

        public StickWarpObserver(StickLiveData<T> liveData, Observer<? super T> observer, boolean sticky) {
            Intrinsics.checkParameterIsNotNull(liveData, "stickLiveData");
            Intrinsics.checkParameterIsNotNull(observer, "observer");
            this.liveData = liveData;
            this.observer = observer;
            this.sticky = sticky;
            // Starting at the current version keeps values set before subscription from counting
            // as new.
            this.lastVersion = this.liveData.getVersion();
        }

        @Override
        public void onChanged(T t) {
            // Values older than the subscription only reach sticky observers while a sticky value is set
            if (this.lastVersion >= this.liveData.getVersion()) {
                // Example: the event is at version 2 when an observer subscribes, so lastVersion
                // is 2. observeForever replays the held value, and 2 >= 2 means it is passed on
                // only if sticky and a sticky value is set. The next setValue makes the version 3,
                // and 3 > 2 delivers it.
                if (this.sticky && this.liveData.getStickyValue() != null) {
                    this.observer.onChanged(t);
                }
                return;
            }
            this.lastVersion = this.liveData.getVersion();
            this.observer.onChanged(t);
        }
    }

    public final <T> StickLiveData<T> getStickLiveData(String eventName) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        // The unchecked cast hands back whatever T the caller asks for. All callers using one name
        // share the instance until owner cleanup removes it.
        StickLiveData stickLiveData = stickyLiveDatas.get(eventName);
        if (stickLiveData == null) {
            stickLiveData = new StickLiveData<>(eventName);
            stickyLiveDatas.put(eventName, stickLiveData);
        }
        return stickLiveData;
    }

    public final ConcurrentHashMap<String, StickLiveData<?>> getStickyLiveDatas() {
        return stickyLiveDatas;
    }

    /**
     * Creates and stores an empty list for an unknown name, so callers never receive null.
     */
    public final CopyOnWriteArrayList<LifecycleOwner> getOwnersOfEvent(String eventName) {
        CopyOnWriteArrayList<LifecycleOwner> owners = (CopyOnWriteArrayList) eventOwners.get(eventName);
        if (owners == null) {
            owners = new CopyOnWriteArrayList<>();
            eventOwners.put(eventName, owners);
        }
        return owners;
    }

    public final void addOwnerToEvent(String eventName, LifecycleOwner lifecycleOwner) {
        CopyOnWriteArrayList ownersOfEvent = getOwnersOfEvent(eventName);
        // The contains check keeps each owner listed once per event, however many times it
        // subscribes.
        if (!ownersOfEvent.contains(lifecycleOwner)) {
            ownersOfEvent.add(lifecycleOwner);
        }
    }

    public final CopyOnWriteArrayList<String> getEventsOfOwner(LifecycleOwner lifecycleOwner) {
        CopyOnWriteArrayList<String> events = (CopyOnWriteArrayList) ownerEvents.get(lifecycleOwner);
        if (events == null) {
            events = new CopyOnWriteArrayList<>();
            ownerEvents.put(lifecycleOwner, events);
        }
        return events;
    }

    public final void addEventToOwner(String eventName, LifecycleOwner lifecycleOwner) {
        CopyOnWriteArrayList eventsOfOwner = getEventsOfOwner(lifecycleOwner);
        // The contains check keeps each event listed once per owner, however many times it
        // subscribes.
        if (!eventsOfOwner.contains(eventName)) {
            eventsOfOwner.add(eventName);
        }
    }
}
