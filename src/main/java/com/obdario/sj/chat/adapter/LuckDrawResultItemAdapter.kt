/*
 * Lists draw results. Each row shows its title and name directly, then fills its span view with
 * mentions of the winners. onBindViewHolder calls renderSpan. renderSpan cancels any earlier
 * render job for the same view and builds a mention string on a background dispatcher. It renders
 * that string with a theme that opens a profile on tap and colours the current user's entry. The
 * result is set on the main thread. renderJobs is the only state shared across binds, keyed by
 * view.
 */
package com.obdario.sj.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.im.entity.LuckDrawResultItem
import com.obdario.sj.widget.ZmLinkedTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.WeakHashMap
import unnamed.CoroutineScopes
import unnamed.ParserFactory
import unnamed.SpanConfigFactory
import unnamed.SpanRenderer
import unnamed.ThemeConfig
import unnamed.UserManager

class LuckDrawResultItemAdapter : RecyclerView.Adapter<LuckDrawResultItemViewHolder>() {
    val TAG = "LuckDrawResultItemAdapt"
    private val items = arrayListOf<LuckDrawResultItem>() // 使用 ArrayList 存储抽奖结果数据
    /**
     * Latest render job per span view, so a rebind can cancel the job still running for that view.
     * Keys are held weakly by the map.
     */
    private val renderJobs = WeakHashMap<ZmLinkedTextView, Job>()

    // 返回数据列表
    fun getItems(): List<LuckDrawResultItem> = items

    // 返回数据项的数量
    override fun getItemCount(): Int = items.size

    // 绑定数据到 ViewHolder
    override fun onBindViewHolder(holder: LuckDrawResultItemViewHolder, position: Int) {
        val item = items[position]

        holder.titleView?.text = item.luck_title
        holder.contentView?.text = item.luck_name

        val context = holder.itemView.context
        renderSpan(context, holder.span, item)
    }

    // 创建 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LuckDrawResultItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_luckdraw_result, parent, false) // 使用自定义布局 item_luckdraw_result.xml
        return LuckDrawResultItemViewHolder(view)
    }

    fun renderSpan(context: Context, span: ZmLinkedTextView, item: LuckDrawResultItem) {
        // Recycled views are bound again for other positions. Cancelling first stops a slower job
        // for the previous item from setting its text over this item's.
        renderJobs[span]?.cancel()
        renderJobs[span] = CoroutineScopes.create(Dispatchers.Default).launch {
            val text = StringBuilder()
            // Keeps only winners that have both a uid and a show name. A null list or no matches
            // leaves the text empty. Two valid winners u1 and u2 give "<@u!u1> <@u!u2> ".
            item.in_luck?.filter {
                !it.uid.isNullOrEmpty() && !it.show_name.isNullOrEmpty()
            }?.forEachIndexed { i, luck ->
                text.append("<@u!")
                text.append(luck.uid)
                text.append("> ")
            }
            val parser = ParserFactory.instance.create()
            val config = SpanConfigFactory.instance.create()
            val ss = SpanRenderer.instance.render(text.toString(), parser, object : ThemeConfig(context) {
                // Tapping a mention opens the friend profile for that uid.
                override fun onPreview(): (path: Int, uid: String) -> Unit {
                    return { _, uid ->
                        FriendInfoActivity.start(context, uid)
                    }
                }

                // Gives colour C16 when the uid is the current user's, otherwise -1. It also gives
                // -1 when getUserInfo returns null.
                override fun defaultOffset(): (path: Int, uid: String) -> Int {
                    return { _, uid ->
                        UserManager.instance.getUserInfo()?.let {
                            if(uid == it.uid){
                                ContextCompat.getColor(context, R.color.C16)
                            }else{
                                -1
                            }
                        }?:-1
                    }
                }

                // Label shown for a mention is that winner's show name. If no winner in the item
                // has the uid, the raw uid is shown.
                override fun targetLabelFormatter(): (path: Int, uid: String) -> String {
                    return { _, uid ->
                        val user = item.in_luck?.find { lucky -> lucky.uid == uid }

                        user?.show_name ?: uid
                    }
                }

                // White for the current user's uid. C16 for every other uid, and also when no user
                // info exists.
                override fun secondaryColorProvider(): (path: Int, uid: String) -> Int {
                    return { _, uid ->
                        UserManager.instance.getUserInfo()?.let {
                            if(uid == it.uid){
                                ContextCompat.getColor(context, R.color.white)
                            }else{
                                ContextCompat.getColor(context, R.color.C16)
                            }
                        }?:ContextCompat.getColor(context, R.color.C16)
                    }
                }
            }, config)
            // The view may only be touched on the main thread, so the rendered text is handed over
            // there after rendering on Default.
            withContext(Dispatchers.Main) {
                span.setDraweeSpanStringBuilder(ss)
            }
        }
    }

}
