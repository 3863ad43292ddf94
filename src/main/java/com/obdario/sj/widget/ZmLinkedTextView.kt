/*
 * A span text view that handles clicks on ClickableSpan regions through its own touch listener
 * instead of a movement method, which setText clears each time. The listener maps each touch to
 * the span under it. On down it posts a delayed long press for a LongClickableSpan, and on up it
 * runs onClick unless the long press already fired. The shared clicked flag makes those two
 * outcomes exclusive. Touches outside any span return false, so the view handles them normally.
 */
package com.obdario.sj.widget

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.LongClickableSpan

class ZmLinkedTextView @JvmOverloads constructor(context: Context, attrib: AttributeSet? = null) :
    ZmSpanTextView(context, attrib) {

    init {
        setOnTouchListener(LinkTouchListener(500L))
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        movementMethod = null
    }

    class LinkTouchListener(private val longPressDelayMs: Long) : View.OnTouchListener {
        /**
         * Set by whichever fires first, the long-press runnable or ACTION_UP; getAndSet makes the
         * other one do nothing.
         */
        private val clicked = AtomicBoolean(false)
        private var pendingLongPress: Runnable? = null

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val span = when {
                view !is TextView -> null
                else -> {
                    try {
                        findClickableSpans(view, event)
                            .firstOrNull()
                    } catch (e: Exception) {
                        Log.e("ZmLinkedTextView", "find ClickableSpans error", e)
                        null
                    }
                }
            }
            // Any event that is not over a span, such as a move or an up off the link, cancels the
            // pending long press and releases the event.
            if (span == null) {
                cancelPending(view)
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    clicked.set(false)
                    cancelPending(view)
                    if (span is LongClickableSpan) {
                        // The weak reference keeps the queued runnable from holding the view
                        // alive.
                        val weakView = WeakReference(view)
                        val runnable = Runnable {
                            if (!clicked.getAndSet(true)) {
                                weakView.get()?.let { span.onLongClick(it) }
                            }
                        }
                        pendingLongPress = runnable
                        view.postDelayed(runnable, longPressDelayMs)
                    }
                    return true
                }

                MotionEvent.ACTION_CANCEL -> {
                    cancelPending(view)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    cancelPending(view)
                    if (!clicked.getAndSet(true)) {
                        span.onClick(view)
                    }
                    return true
                }
            }
            // ACTION_MOVE over a span ends here and leaves the pending long press in place.
            return false
        }

        private fun cancelPending(view: View) {
            pendingLongPress?.let {
                view.removeCallbacks(it)
                pendingLongPress = null
            }
        }

        private fun findClickableSpans(view: TextView, event: MotionEvent): Array<ClickableSpan> {
            (view.text as? Spanned)?.let { text ->
                var ex = event.x - view.totalPaddingLeft + view.scrollX
                var ey = event.y.toInt() - view.totalPaddingTop + view.scrollY
                return view.layout?.let { layout ->
                    val line = layout.getLineForVertical(ey)
                    val off = layout.getOffsetForHorizontal(line, ex)
                    val right = view.layout.getLineRight(line)
                    val left = view.layout.getLineLeft(line)
                    return@let when {
                        // getOffsetForHorizontal clamps to the nearest offset, so touches right of
                        // the line's text, or left of where it starts, are rejected here. Without
                        // this, tapping the blank space after a line that ends in a link would hit
                        // the link.
                        ex > right || (ex >= 0 && ex < left) -> arrayOf()
                        else -> text.getSpans(off, off, ClickableSpan::class.java)
                    }
                } ?: arrayOf()
            } ?: return arrayOf()
        }
    }

}
