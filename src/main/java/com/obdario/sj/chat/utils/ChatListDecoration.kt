/*
 * Draws a day/time header above each chat row that the adapter flags for a time divider.
 * getItemOffsets reserves a 40dp strip above those rows, and onDraw fills that strip with a
 * background and centered time text. The shared Paint and RectF are reset or overwritten for every
 * header, so the draw steps must keep their order. The header text comes from the sent times of
 * the current and previous adapter items.
 */
package com.obdario.sj.chat.utils

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.chat.adapter.ChatMultiAdapter

import java.text.SimpleDateFormat
import java.util.Date

import unnamed.AppContextHolder
import unnamed.ChatMessage
import unnamed.DateUtil
import unnamed.DensityUtils
import unnamed.Logger

class ChatListDecoration(mAdapter: ChatMultiAdapter) : RecyclerView.ItemDecoration() {
    private val adapter: ChatMultiAdapter = mAdapter
    private val logger = Logger("CLD")
    private val paint: Paint = Paint()
    private val rect: RectF = RectF()
    private val rect2 = Rect()
    private val path: Path = Path()
    private val headerHeight = DensityUtils.dpToPx(40f)
    private val dashOn = DensityUtils.dpToPx(AppContextHolder.get(), 0.5f)
    private val dashOff = DensityUtils.dpToPx(AppContextHolder.get(), 2f)
    private val dashFrets = DashPathEffect(floatArrayOf(dashOn.toFloat(), dashOff.toFloat()), 0f)

    private val dateFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * Formats each message's sent time as a yyyyMMdd string, so two messages on different calendar
     * days give different strings and the flag passed to DateUtil is true, while two messages on
     * the same day give false.
     */
    private fun formatTimeTitle(index: Int): String =
        DateUtil.getChatTimeString(
            getSentTimeAt(index),
            dateFormat.format(Date(getSentTimeAt(index))) != dateFormat.format(
                Date(getSentTimeAt(index - 1))
            )
        )

    /**
     * Rows flagged by the adapter get headerHeight of top inset, and other rows keep the default
     * offsets; onDraw paints only inside this reserved strip.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        logger.trace()
        val pos = parent.getChildAdapterPosition(view)
        val needed = adapter.isTimeDividerNeeded(pos)

        if (needed) {
            outRect.top = headerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        logger.trace()
        (0 until parent.childCount).forEach { i ->
            val child = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(child)
            // Uses the same adapter check as getItemOffsets, so a header is drawn only where space
            // was reserved for it.
            val needed = adapter.isTimeDividerNeeded(pos)
            if (needed) {
                //头的背景
                paint.reset()
                paint.style = Paint.Style.FILL
                paint.color = ContextCompat.getColor(AppContextHolder.get(), R.color.bg_new)
                // The strip spans from headerHeight above the child's top down to its top; the
                // text step below reuses this rect for centering.
                rect.set(child.left.toFloat(), child.top - headerHeight.toFloat(), child.right.toFloat(), child.top.toFloat())
                canvas.drawRect(rect, paint)
                //时间文本
                paint.reset()
                paint.isAntiAlias = true
                paint.style = Paint.Style.FILL
                // 0x777777 has an alpha byte of zero, so the alpha must be set to 255 on the next
                // line or the text would be fully transparent.
                paint.color = 0x777777
                paint.alpha = 255
                paint.textSize = DensityUtils.spToPx(child.context, 12f)
                paint.textAlign = Paint.Align.CENTER
                val text = formatTimeTitle(pos)
                // Centers the text vertically; with font metrics top=-14 and bottom=4, the
                // baseline is centerY + 9 - 4 = centerY + 5.
                val baseline = rect.centerY() + (paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 - paint.fontMetrics.bottom
                canvas.drawText(text, rect.centerX(), baseline, paint)
            }
        }
    }

    /**
     * Every adapter item looked up here must be a ChatMessage, or the cast throws.
     */
    private fun getSentTimeAt(index: Int) = (adapter.getItem(index) as ChatMessage<*>).sentTime

}
