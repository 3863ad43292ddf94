/*
 * Renders a lucky-draw chat message card: a title, rich-text content drawn through SpanRenderer,
 * the start time and a list of draw items. bindMessage fills the card, starts a background fetch
 * of the draw's current state, and wires the go button. Both the fetch and a successful click
 * reply end in refreshLuckDrawState, which restyles the button on the main thread. The only state
 * the view keeps is goStateJob, which lets a rebind cancel the earlier fetch.
 */
package com.obdario.sj.chat.binder.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.obdario.sj.R
import com.obdario.sj.bean.robot.bean.ReactionType
import com.obdario.sj.chat.adapter.LuckDrawItemAdapter
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.im.entity.LuckDrawConfig
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.repository.RobotRepository
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Message
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.ParserFactory
import unnamed.SpanConfigFactory
import unnamed.SpanRenderer
import unnamed.ThemeConfig
import unnamed.ViewIds
import unnamed.ViewScopes

class LuckDrawView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val tag = "LuckDrawView"
    /**
     * Holds the pending state fetch. A rebind cancels it before starting another, so a late reply
     * for an earlier message cannot restyle the button.
     */
    private var goStateJob: Job? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_luckdraw, this, true)
    }

    fun bindMessage(extra: MessageContentExtra, message: Message) {
        bindLuckDraw(extra, message)
    }

    private fun bindLuckDraw(extra: MessageContentExtra, message: Message) {
        // With no luck_draw_config nothing is bound, and the view keeps whatever it showed before.
        extra.luck_draw_config?.let {
            findViewById<TextView>(ViewIds.title)?.text = it.title
            val spannable = SpanRenderer.instance.render(
                it.content,
                ParserFactory.instance.create(),
                object : ThemeConfig(context) {
                    // Both size lambdas ignore the default size they are given and return 16dp in
                    // pixels. Headers and items therefore render at 16dp whatever the renderer
                    // would otherwise choose.
                    override fun getHeaderSize(): (defaultSize: Int) -> Int = {
                        DensityUtils.dp2px(
                            context, 16f
                        )
                    }

                    override fun getItemSize(): (defaultSize: Int) -> Int = {
                        DensityUtils.dp2px(
                            context, 16f
                        )
                    }
                }, SpanConfigFactory.instance.create()
            )
            findViewById<ZmSpanTextView>(ViewIds.content)?.setDraweeSpanStringBuilder(spannable)
            val desc = findViewById<TextView>(ViewIds.desc)
            desc?.text = it.start_time
            val list = findViewById<RecyclerView>(ViewIds.list)
            list?.apply {
                // A fresh adapter is made on every bind, so items from a previously bound message
                // never carry over into this list.
                val adapter = LuckDrawItemAdapter()
                adapter.items.clear()
                adapter.items.addAll(it.items)
                this.adapter = adapter
            }
            refreshGoState(extra, it)
            setClickListener(extra, message.uId, it)
        }
    }

    /**
     * Maps the server's status onto the go button. 1 shows the done text, 2 shows the ended text,
     * and both use the done background. 0 restores the go background and go text. Any other value
     * leaves the button as it was.
     */
    public fun refreshLuckDrawState(status: Int) {
        Log.d(tag, "refreshLuckDrawState: $status")
        if (status == 1) {
            findViewById<TextView>(ViewIds.go)?.setBackgroundResource(R.drawable.bg_luckdraw_done)
            findViewById<TextView>(ViewIds.go)?.setText(R.string.luck_draw_done)
        } else if (status == 2) {
            findViewById<TextView>(ViewIds.go)?.setBackgroundResource(R.drawable.bg_luckdraw_done)
            findViewById<TextView>(ViewIds.go)?.setText(R.string.luck_draw_end)
        } else if (status == 0) {
            findViewById<TextView>(ViewIds.go)?.setBackgroundResource(R.drawable.bg_luckdraw_go)
            findViewById<TextView>(ViewIds.go)?.setText(R.string.luck_draw_go)
        }
    }

    private fun refreshGoState(extra: MessageContentExtra, config: LuckDrawConfig) {
        //init 刷新按钮状态
        goStateJob?.cancel()
        // The request runs on IO, and only the view update switches to Main. Nothing changes if
        // server_id is null, the request fails or in_luck_draw is absent.
        goStateJob = CoroutineScope(Dispatchers.IO).launch {
            extra.server_id?.let {
                val get = RobotRepository.getLuckDraw(it, config.luck_draw_id)
                if (get.isSuccess) {
                    var in_luck_draw: Int? = get.data?.in_luck_draw
                    withContext(Dispatchers.Main) {
                        in_luck_draw?.let {
                            refreshLuckDrawState(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * throttleFirst keeps the first tap and drops any further taps within the next 500 ms, so a
     * quick double tap sends one update.
     */
    fun setClickListener(extra: MessageContentExtra, msgUId: String, config: LuckDrawConfig) {
        findViewById<TextView>(ViewIds.go)?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.subscribe {
                CoroutineScope(Dispatchers.IO).launch {
                    // The update call and the result handling both run inside the Main context, so
                    // the button can be restyled directly afterwards.
                    withContext(Dispatchers.Main) {
                        val success = extra.server_id?.let {
                            // Sends the ADD reaction's ordinal as a string, with the message uId
                            // to identify which message's draw is being taken.
                            RobotRepository.updateLuckDraw(it,
                                config.luck_draw_id,
                                ReactionType.ADD.ordinal.toString(),
                                msgUId
                            )
                        }
                        // success is null only when server_id is null; then nothing is reported or
                        // refreshed.
                        if (success != null) {
                            if (success.isSuccess) {
                                // report the draw click with the server's title
                                ViewScopes.lifecycleScope(this@LuckDrawView).launch(Dispatchers.IO) {
                                    extra.server_id?.let {
                                        val entity = ZMServerDataBase.getInstance().authDao().getServerById(it)
                                        val event = Analytics.newEvent("zmsj_main")
                                        event.event("zmsj_main_robot_chick")
                                        event.action("get_draw")
                                        event.page("draw_gift")
                                        event.serverId(it)
                                        event.title(entity?.title)
                                        event.send()
                                    }
                                }
                                // The button follows in_luck_draw from the update reply; for
                                // example, a reply carrying 1 switches it to the done style.
                                val it = success.data?.in_luck_draw
                                it?.let {
                                    refreshLuckDrawState(it)
                                }
                            }
                        }
                    }
                }
            }
    }
}
