/*
 * Shows a seven-column emoji grid: an optional recent row under its own header, then an "all"
 * header and every emoji from EmojiHelper. Items whose view type is 3 span all seven columns; the
 * span lookup reaches the adapter through the companion accessor. Taps on the emoji image arrive
 * through the adapter's child click, are passed to the callback from setOnActionClickListener, and
 * are stored in ServerLocalCache as recent. The grid itself only shows new recents after
 * reloadEmojis rebuilds the list.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.chat.adapter.EmojiAdapter
import unnamed.DensityUtils
import unnamed.EmojiEntity
import unnamed.EmojiHeaderEntity
import unnamed.EmojiHelper
import unnamed.EmojiItemClickListener
import unnamed.ListItem
import unnamed.ServerLocalCache
import com.chad.library.adapter.base.listener.OnItemClickListener

class ChatEmojiPanel @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet), OnItemClickListener, EmojiItemClickListener {

    private val recyclerView = RecyclerView(context)
    private val emojiAdapter by lazy { createAdapterFor(this) }
    private var emojiClickListener: ((position: Int, emojiEntity: EmojiEntity) -> Unit)? = null

    init {
        addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The large bottom padding with clipToPadding off lets the last rows scroll up past the
        // bottom 50dp instead of being hidden under it.
        recyclerView.setPadding(0, DensityUtils.dpToPx(context, 8f), 0, DensityUtils.dpToPx(context, 50f))
        recyclerView.clipToPadding = false
        val layoutManager = GridLayoutManager(context, 7)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // items of view type 3 take the whole row
                return if (getEmojiAdapterOf(this@ChatEmojiPanel).getItemViewType(position) != 3) 1 else 7
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = emojiAdapter
        // The cast selects this panel's EmojiItemClickListener role, so taps on the iv_emoji ids
        // registered in createAdapter reach onItemChildClick.
        emojiAdapter.setOnItemChildClickListener(this as EmojiItemClickListener)
        reloadEmojis()
    }

    fun reloadEmojis() {
        emojiAdapter.setList(getEmojiList())
    }

    private fun getEmojiList(): List<ListItem> {
        val listItem = mutableListOf<ListItem>()
        // The 7 matches the column count, so the recent section takes one row.
        val recentEmojis = ServerLocalCache.INSTANCE.getRecentEmojis(7)
        if (recentEmojis.isNotEmpty()) {
            listItem.add(EmojiHeaderEntity(context.getString(R.string.emoji_recent_use)))
            val recentEmojiList = mutableListOf<EmojiEntity>()
            recentEmojis.forEach {
                // Ids that EmojiHelper cannot resolve are skipped, so fewer emojis than ids may
                // remain.
                EmojiHelper.getEmoji(it)?.let { it1 -> recentEmojiList.add(it1) }
            }
            listItem.addAll(recentEmojiList)
            // Placeholders fill out the recent row. For example, 4 resolved emojis give addCount
            // 3; if none resolve but ids existed, 7 placeholders follow the header.
            val addCount = 7 - recentEmojiList.size
            if (addCount > 0) {
                listItem.addAll(EmojiEntity.createPlaceholders(addCount))
            }
        }
        listItem.add(EmojiHeaderEntity(context.getString(R.string.emoji_all)))
        listItem.addAll(EmojiHelper.getAllEmojis())
        return listItem
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val emojiEntity = (adapter as EmojiAdapter).getItem(position)
        // Only unselected EmojiEntity items are reported and saved as recent; any other item is
        // ignored.
        if (emojiEntity is EmojiEntity && !emojiEntity.isSelected) {
            emojiClickListener?.invoke(position, emojiEntity)
            ServerLocalCache.INSTANCE.addRecentEmoji(emojiEntity.id)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_emoji) {
            val emojiEntity = adapter.getItem(position) as EmojiEntity
            // Same rule as onItemClick: a selected emoji is neither reported nor added to recents.
            if (!emojiEntity.isSelected) {
                emojiClickListener?.invoke(position, emojiEntity)
                ServerLocalCache.INSTANCE.addRecentEmoji(emojiEntity.id)
            }
        }
    }

    fun setOnActionClickListener(listener: ((Int, EmojiEntity) -> Unit)?) {
        this.emojiClickListener = listener
    }

    private fun createAdapter(): EmojiAdapter {
        val adapter = EmojiAdapter()
        // Registering iv_emoji is what routes taps on the image to onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_emoji)
        return adapter
    }

    companion object {
        /**
         * Gives the span lookup object access to the lazily built adapter.
         */
        private fun getEmojiAdapterOf(panel: ChatEmojiPanel): EmojiAdapter {
            return panel.emojiAdapter
        }

        private fun createAdapterFor(panel: ChatEmojiPanel): EmojiAdapter {
            return panel.createAdapter()
        }
    }
}
