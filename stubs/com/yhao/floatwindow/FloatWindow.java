// Stands in for the yhao FloatWindow library (com.yhao.floatwindow.FloatWindow), which no registry serves.
// Built once from the Application with a layout, the activities it shows over, and layout params; while
// shown, its view is added over the content of the resumed activity when that is one of the listed ones
// (an in-window overlay instead of a system window), and moves with the user from one such activity to
// the next.
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public final class FloatWindow {
    private static IFloatWindow instance;

    private FloatWindow() {
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public static IFloatWindow get() {
        return instance;
    }

    public static final class Builder {
        private final Application application;
        private int layoutId;
        private List<Class<?>> activities = Arrays.asList();
        private boolean dragEnable = true;
        private FrameLayout.LayoutParams params;

        Builder(Application application) {
            this.application = application;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setActivities(Class<?>... activities) {
            this.activities = Arrays.asList(activities);
            return this;
        }

        /** Dragging is not offered by this stand-in; the flag is kept only. */
        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setParams(FrameLayout.LayoutParams params) {
            this.params = params;
            return this;
        }

        public void build() {
            View view = LayoutInflater.from(application).inflate(layoutId, null, false);
            FrameLayout.LayoutParams lp = params != null ? params
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Overlay overlay = new Overlay(view, lp, activities);
            application.registerActivityLifecycleCallbacks(overlay);
            // A second build here silently replaces the handle that get returns, whereas the
            // library throws IllegalArgumentException when a window is built again under a tag
            // already in use, the default tag included.
            instance = overlay;
        }
    }

    private static final class Overlay implements IFloatWindow, Application.ActivityLifecycleCallbacks {
        private final View view;
        private final FrameLayout.LayoutParams params;
        private final List<Class<?>> activities;
        private Activity resumed;
        private boolean showing;

        Overlay(View view, FrameLayout.LayoutParams params, List<Class<?>> activities) {
            this.view = view;
            this.params = params;
            this.activities = activities;
        }

        @Override
        public void show() {
            showing = true;
            attach();
        }

        @Override
        public void hide() {
            showing = false;
            detach();
        }

        @Override
        public View getContentView() {
            return view;
        }

        private void attach() {
            if (!showing || resumed == null || !activities.contains(resumed.getClass())) {
                return;
            }
            ViewGroup content = resumed.findViewById(android.R.id.content);
            if (content != null && view.getParent() != content) {
                detach();
                content.addView(view, params);
            }
        }

        private void detach() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
            attach();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed == activity) {
                resumed = null;
                detach();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
