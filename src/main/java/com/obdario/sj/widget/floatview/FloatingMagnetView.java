/*
 * A frame that follows the finger while it is dragged, stays inside its parent vertically, and on
 * release glides to whichever side is nearer. Each touch-down records the view and pointer
 * positions and refreshes the bounds from the parent, and each move is applied relative to that
 * snapshot. A release within 150 ms of the press is also passed to the MagnetViewListener.
 * MoveAnimator drives the glide by reposting itself on the main thread. The chosen side and a
 * saved y are kept so that an orientation change can snap the view again.
 */
package com.obdario.sj.widget.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.MagnetViewListener;

public class FloatingMagnetView extends FrameLayout {

    /**
     * The largest x that keeps the view inside the parent, and the parent's height. Both are
     * refreshed on each touch-down and after a configuration change.
     */
    public int maxX;
    public int maxY;

    // the view position when touch down
    public float downX;
    public float downY;

    // the pointer on the screen when touch down
    public float downRawX;
    public float downRawY;

    /**
     * The y saved when the screen turns to landscape, restored on the next snap that is not in
     * landscape. A value of 0 means nothing is saved, so a saved y of exactly 0 is not restored.
     */
    public float savedY;
    public long downTime;

    public boolean atLeftEdge = true;

    public MoveAnimator animator;

    public FloatingMagnetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    public final void initAnimator() {
        animator = new MoveAnimator();
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                updateBounds();
                // Stops any running glide so it does not fight the new drag.
                animator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;
            case MotionEvent.ACTION_UP:
                clearSavedY();
                snapToEdge();
                // Only the elapsed time is checked, so a quick flick that moved the view still
                // counts as a tap.
                if (isClick()) {
                    forwardTouch(event);
                }
                break;
        }

        // Consuming every event keeps the later move and up events of the gesture coming to this
        // view.
        return true;
    }

    public void forwardTouch(MotionEvent e) {
        if (null != magnetListener) {
            magnetListener.onMagnetTouch(e);
        }
    }

    public MagnetViewListener magnetListener;

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetListener = magnetViewListener;
    }

    public final void saveY(boolean saveY) {
        if (saveY) {
            savedY = getY();
        }
    }

    public final void clearSavedY() {
        savedY = 0;
    }

    public boolean isClick() {
        return System.currentTimeMillis() - downTime < 150;
    }

    public void snapToEdge() {
        boolean isAtLeftEdge = updateAtLeftEdge();

        animateToEdge(isAtLeftEdge, false);
    }

    public void updateBounds() {
        ViewGroup windowFrame = (ViewGroup) getParent();
        if (null != windowFrame) {
            /*
            x max = parent width - view width
            y max = parent height
             */
            maxX = (windowFrame.getWidth() - getWidth());
            maxY = windowFrame.getHeight();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup root = (ViewGroup) getParent();
        if (root != null) {
            final boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Entering landscape saves the current y. The posted snap leaves y as it is in
            // landscape, and back in portrait it returns the view to the saved y.
            saveY(landscape);
            root.post(new Runnable() {
                @Override
                public void run() {
                    updateBounds();
                    animateToEdge(atLeftEdge, landscape);
                }
            });
        }
    }

    public final void recordDown(MotionEvent e) {
        this.downX = getX();
        this.downY = getY();

        this.downRawX = e.getRawX();
        this.downRawY = e.getRawY();

        this.downTime = System.currentTimeMillis();
    }

    public final void dragTo(MotionEvent e) {
        setX(downX + e.getRawX() - downRawX);

        // The vertical position is clamped to the parent: with maxY 1000 and a height of 200, a
        // drag to 900 stops at 800. The horizontal position is not clamped during the drag.
        float newY = downY + e.getRawY() - downRawY;

        // TOP
        if (newY < 0) {
            newY = 0;
        }
        // BOTTOM
        if (newY > maxY - getHeight()) {
            newY = maxY - getHeight();
        }
        setY(newY);
    }

    public boolean updateAtLeftEdge() {
        // This is integer half of maxX: with maxX 1001 the middle is 500, so an x of 499.9 counts
        // as the left side.
        int mid = maxX / 2;
        /*
        left edge when x is left of the middle.
         */
        atLeftEdge = getX() < mid;
        return atLeftEdge;
    }

    public void animateToEdge(boolean isAtLeftEdge, boolean saveY) {
        // left margin

        float x = isAtLeftEdge ? 13 : maxX - 13; // magic number
        float y = getY();
        // Any snap outside landscape uses a saved y once and then clears it.
        if (!saveY && savedY != 0) {
            y = savedY;
            clearSavedY();
        }

        // Keeps the target y between 0 and the lowest position at which the view still fits.
        y = Math.min(Math.max(0, y), maxY - getHeight());
        animator.start(x, y);
    }

    public class MoveAnimator implements Runnable {
        public final Handler animHandler = new Handler(Looper.getMainLooper());

        public float targetX;
        public float targetY;
        public long startTime;

        public void start(float x, float y) {

            this.targetX = x;
            this.targetY = y;
            this.startTime = System.currentTimeMillis();

            animHandler.post(this);
        }

        @Override
        public void run() {
            // Stops reposting once the view's root has been detached.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            long timeCost = System.currentTimeMillis() - startTime;
            // Each frame moves a growing share of the distance that is left: at 200 ms, 50 of 100
            // remaining pixels. From 400 ms on the share is 1, so the view lands on the target and
            // reposting stops.
            float progress = Math.min(1, timeCost / 400f);

            // move a share of the remaining distance each frame
            float deltaX = (targetX - getX()) * progress;
            float deltaY = (targetY - getY()) * progress;
            shiftBy(deltaX, deltaY);
            if (progress < 1) {
                animHandler.post(this);
            }
        }

        public final void stop() {
            animHandler.removeCallbacks(this);
        }
    }

    public final void shiftBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

}
