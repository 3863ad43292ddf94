package com.obdario.sj.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obdario.sj.R
import io.rong.imlib.model.Message
import unnamed.AppContextHolder

/**
 * The bar over a channel's chat that shows its newest pinned message. Closing it hides it for that channel until a
 * newer message is pinned there (the fragment compares the newest pin with the one saved for the channel).
 */
class StickyPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var channelId: String = ""
    private val messageView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sticky_panel, this, true)
        messageView = findViewById(R.id.sticky_message)
        findViewById<View>(R.id.sticky_close).setOnClickListener {
            setStickyShown(channelId, false)
            hide()
        }
    }

    fun setCurrentChannelId(channelId: String) {
        this.channelId = channelId
    }

    fun setMessage(text: CharSequence?) {
        messageView.text = text
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    companion object {
        /** The pinned messages of the channel shown, oldest first (the chat screen fills them on each refresh). */
        val pinnedMessages: MutableList<Message> = ArrayList()

        private val prefs get() = AppContextHolder.get().getSharedPreferences("sticky_panel", Context.MODE_PRIVATE)

        @JvmStatic
        fun setStickyShown(channelId: String?, shown: Boolean) = prefs.edit().putBoolean("shown_$channelId", shown).apply()

        /** Whether the channel's bar is to show (it does until the user closes it). */
        @JvmStatic
        fun getShowStickyKey(channelId: String?) = prefs.getBoolean("shown_$channelId", true)

        /** The uid of the newest pin the channel's bar last showed. */
        @JvmStatic
        fun getStickyMessages(channelId: String?): String? = prefs.getString("newest_$channelId", null)

        /** Keeps the newest of the channel's pins (the last of the pinned list) as the one its bar shows. */
        @JvmStatic
        fun saveStickyUser(channelId: String?) =
            prefs.edit().putString("newest_$channelId", pinnedMessages.lastOrNull()?.uId).apply()
    }
}
