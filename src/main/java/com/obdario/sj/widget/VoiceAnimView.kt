package com.obdario.sj.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The "speaking" mark beside a voice channel with people in it: one bar for each user, at most
 * three, drawn from the bottom.
 */
class VoiceAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3CC47C") }
    private var voiceCount = 0

    fun setVoiceCount(count: Int) {
        voiceCount = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bars = voiceCount.coerceAtMost(3)
        if (bars <= 0) return
        val barWidth = width / 5f
        for (i in 0 until bars) {
            val left = i * barWidth * 2
            val top = height * (1f - (i + 1) / 3f)
            canvas.drawRect(left, top, left + barWidth, height.toFloat(), paint)
        }
    }
}
