/*
 * Extension helpers for wiring many views at once: click listeners and visibility by resource id
 * on an Activity, a text-change callback on EditText, and press feedback that either dims views
 * through the shared TouchAlphaListener or tints a view's background while pressed. The touch
 * helpers return false, so the view's own touch and click handling still runs after the feedback.
 */
@file:JvmName("ViewUtilsKt")

package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Ids that findViewById doesn't find in the current layout give null and are skipped without
 * error.
 */
fun Activity.setOnClickListeners(listener: View.OnClickListener, vararg ids: Int) {
    for (id in ids) {
        val view = findViewById<View>(id)
        view?.setOnClickListener(listener)
    }
}

fun Activity.setVisibilities(visibility: Int, vararg ids: Int) {
    for (id in ids) {
        val view = findViewById<View>(id)
        view?.setVisibility(visibility)
    }
}

fun EditText.addTextChangedCallback(callback: (CharSequence?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            callback(s)
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}

/** The same, under the name the mention list uses. */
fun EditText.afterTextChanged(callback: (CharSequence?) -> Unit) = addTextChangedCallback(callback)

@SuppressLint("ClickableViewAccessibility")
fun setAlphaOnTouch(vararg views: View?) {
    // Null entries are skipped; every other view gets the same shared listener object, replacing
    // any touch listener it had.
    for (view in views) {
        if (view != null) {
            view.setOnTouchListener(TouchAlphaListener)
        }
    }
}

fun View.setAlphaOnTouch() = setAlphaOnTouch(this)

@JvmName("setAlphaOnTouchWith")
fun View.setAlphaOnTouch(vararg others: View?) {
    // Qualified by package so the call resolves to the top-level vararg function rather than
    // recursing into this extension.
    unnamed.setAlphaOnTouch(this, *others)
}

@SuppressLint("ClickableViewAccessibility")
fun setColorFilterOnTouch(target: View?, color: Int, listener: ((View) -> Unit) = {}) {
    if (target != null) {
        target.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The listener runs on ACTION_UP before the tint is cleared, and also when the
                // finger lifts outside the view, since position isn't checked.
                if (event.action == MotionEvent.ACTION_UP) listener(v)
                when (event.action) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> target.background?.setColorFilter(
                        color,
                        PorterDuff.Mode.SRC_ATOP
                    )

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> target.background?.clearColorFilter()
                }
                return false
            }
        })
    }
}

@SuppressLint("ClickableViewAccessibility")
fun Array<out View>.setColorFilterOnTouches(listener: ((View) -> Unit) = {}) {
    for (v in this) {
        // Every view in the array shares one fixed tint color.
        setColorFilterOnTouch(v, Color.parseColor("#1A000000"), listener)
    }
}

/**
 * Without a distinct JVM name this would share the array extension's JVM signature, an array of
 * views plus a function.
 */
@JvmName("setColorFilterOnTouchesOf")
fun setColorFilterOnTouches(vararg views: View, listener: ((View) -> Unit) = {}) = views.setColorFilterOnTouches(listener)
