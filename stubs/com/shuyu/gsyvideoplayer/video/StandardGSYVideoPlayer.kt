// Stand-in for GSYVideoPlayer's player view (com.shuyu:GSYVideoPlayer, not served), with the members the app's video
// preview calls: there is no media decoding here, so the view shows the cover and the
// player's controls (back, full screen, share, save) and keeps the source and the play state.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var url: String? = null
        private set
    var isLooping = false
        private set
    var isPlaying = false
        private set
    private var touchWidget = true
    private var callBack: Any? = null

    private fun control(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(32, 24, 32, 24)
    }

    val backButton: View = control("返回")
    val fullscreenButton: View = control("全屏")
    val shareView: View? = control("分享")
    val downloadView: View? = control("保存")

    /** The cover shown until (and instead of) the video's frames. */
    var thumbImageView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    init {
        setBackgroundColor(Color.BLACK)
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        addView(LinearLayout(context).apply {
            addView(shareView)
            addView(downloadView)
            addView(fullscreenButton)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        GSYVideoManager.players.add(this)
    }

    /** The source, whether to cache while playing, the title. */
    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        return url != null
    }

    fun setLooping(looping: Boolean) {
        isLooping = looping
    }

    fun setIsTouchWiget(enabled: Boolean) {
        touchWidget = enabled
    }

    fun setVideoAllCallBack(callBack: Any?) {
        this.callBack = callBack
    }

    fun startPlayLogic() {
        isPlaying = url != null
    }

    fun onVideoPause() {
        isPlaying = false
    }

    fun onVideoResume() {
        isPlaying = url != null
    }

    internal fun release() {
        isPlaying = false
    }
}
