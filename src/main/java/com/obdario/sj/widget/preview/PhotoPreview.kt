/*
 * Shows the builder's items in a full-screen dialog, with a horizontal ViewPager2 of pages above a
 * row of save and share buttons. The Builder collects the items, the image loader, the action
 * listener and the start position. build wraps the Builder itself, so setters called after build
 * still change what show reads. Each page is an ImageView that the loader fills from its position
 * and item, and the buttons hand the pager's current index and item to the listener, if one is
 * set.
 */
package com.obdario.sj.widget.preview

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obdario.sj.R
import unnamed.PreviewActionListener
import unnamed.PreviewImageLoader

/**
 * Full-screen preview of pictures: the items side by side from a position, each put into its view by the loader;
 * save and share hand the item shown to the action listener.
 */
class PhotoPreview private constructor(private val builder: Builder) {

    /**
     * Every call builds new views and a new dialog, so calling it twice opens two dialogs.
     */
    fun show() {
        val activity = builder.activity
        val pager = ViewPager2(activity).apply {
            adapter = PageAdapter(builder.items, builder.loader)
            setBackgroundColor(Color.BLACK)
        }
        val actions = LinearLayout(activity).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
            // getOrNull passes null instead of throwing when the index has no item, as with an
            // empty list at index 0. With no listener set, the click does nothing.
            addView(action(R.string.photo_preview_save) { builder.listener?.onSave(pager.currentItem, builder.items.getOrNull(pager.currentItem)) })
            // Share also gets the tapped button view.
            addView(action(R.string.photo_preview_share) { builder.listener?.onShare(pager.currentItem, builder.items.getOrNull(pager.currentItem), it) })
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 gives the pager all the height that the wrapped button
            // row leaves.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(actions, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Jumps to the start page without a smooth scroll, once the adapter is set.
        pager.setCurrentItem(builder.position, false)
        Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply { setContentView(content) }.show()
    }

    /** Opened from a tapped view (the callers' transition anchor; the dialog opens in place here). */
    fun show(anchor: View?) = show()

    /**
     * text is a string resource id, and the padding is in pixels.
     */
    private fun action(text: Int, onClick: (View) -> Unit) = TextView(builder.activity).apply {
        setText(text)
        setTextColor(Color.WHITE)
        setPadding(48, 32, 48, 32)
        setOnClickListener(onClick)
    }

    private class PageAdapter(private val items: List<Any?>, private val loader: PreviewImageLoader) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        /**
         * The cast holds because onCreateViewHolder makes only ImageViews.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            loader.loadImage(position, items[position], holder.itemView as ImageView)

        override fun getItemCount() = items.size
    }

    class Builder internal constructor(internal val activity: FragmentActivity) {
        internal var items: List<Any?> = emptyList()
        /**
         * The default loader is the PreviewImageLoader object itself.
         */
        internal var loader: PreviewImageLoader = PreviewImageLoader
        internal var listener: PreviewActionListener? = null
        internal var position = 0

        fun setData(items: List<Any?>) = apply { this.items = items }

        fun setPhotos(items: List<Any?>) = setData(items)

        /** The kind of preview; the callers give 2 (pictures), the one kind shown here. */
        fun setType(type: Int) = this

        /**
         * Forwards to setType, so the mode has no effect either.
         */
        fun setMode(mode: Int) = setType(mode)

        fun setImageLoader(loader: PreviewImageLoader) = apply { this.loader = loader }

        fun setActionListener(listener: PreviewActionListener?) = apply { this.listener = listener }

        fun setOnActionListener(listener: PreviewActionListener?) = setActionListener(listener)

        fun setPosition(position: Int) = apply { this.position = position }

        fun setCurrentItem(position: Int) = setPosition(position)

        fun build() = PhotoPreview(this)
    }

    companion object {
        /**
         * Lets Java callers write PhotoPreview.builder(activity).
         */
        @JvmStatic
        fun builder(activity: FragmentActivity) = Builder(activity)
    }
}
