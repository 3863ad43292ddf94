/*
 * Shows one server template, identified by the title and id extras of the launching intent, and
 * lets the user start creating a server from it. onCreate checks both extras before any view
 * setup, then fills the toolbar, wires the select button and attaches one RecyclerView to a
 * ConcatAdapter made of a header, the channel list, another header and the role list. The view
 * model's detail callback fills the channel and role adapters in place, so the concat adapter
 * shows the new rows with no reassignment. Views and adapters are built lazily, so none of them
 * may be touched before setContentView.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.template.adapter.TemplateChannelAdapter
import com.obdario.sj.server.template.adapter.TemplateHeaderAdapter
import com.obdario.sj.server.template.adapter.TemplateRoleAdapter
import com.obdario.sj.viewmodel.ServerViewModel

import unnamed.Analytics
import unnamed.ChannelGroupNode
import unnamed.ChannelNode
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.ViewIds
import unnamed.setColorFilterOnTouches

class ServerTemplateDetailActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys "title" and "id" must match the ones read by titleLazy and idLazy.
         */
        fun launch(context: Context, title: String, id: String) {
            val intent = Intent(context, ServerTemplateDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first access and cached, so a later setIntent call does not change the value.
     */
    private val titleLazy = lazy {
        intent?.getStringExtra("title")
    }

    private val idLazy = lazy {
        intent?.getStringExtra("id")
    }

    /**
     * Must first be read after setContentView, or findViewById finds no recycler and the setup
     * below fails.
     */
    private val recyclerLazy = lazy {
        val targetRecycler = findViewById<RecyclerView>(R.id.recycler)
        targetRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        targetRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val bottomSpacing = DensityUtils.dp2px(applicationContext, 64f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // The `!!` relies on onCreate assigning the concat adapter right after the
                // recycler is built and before any layout pass.
                val adapter = targetRecycler.adapter!!
                // Only the last row of the whole concat list gets the extra space: with 2 headers,
                // 3 channel groups and 4 roles, itemCount is 9, so position 8 gets 64dp below it.
                if (itemPosition == adapter.itemCount - 1) {
                    outRect.bottom = bottomSpacing
                }
            }
        })
        targetRecycler
    }
    private val channelAdapterLazy = lazy {
        TemplateChannelAdapter()
    }
    private val roleAdapterLazy = lazy {
        TemplateRoleAdapter(R.layout.item_template_role)
    }

    /**
     * The order of the adapters here is the order on screen.
     */
    private val concatAdapterLazy = lazy {
        val channelHeaderAdapter = TemplateHeaderAdapter(R.layout.item_template_header, mutableListOf("频道模板"))
        val roleHeaderAdapter = TemplateHeaderAdapter(R.layout.item_template_header, mutableListOf("模板身份组"))
        // With view types not isolated, ConcatAdapter passes each child's view type through
        // unchanged, so rows of different kinds in these adapters must not share a view type
        // value.
        val config =
            ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build()
        // These are the same lazy instances that the detail callback later fills with setList.
        ConcatAdapter(config, channelHeaderAdapter, getChannelAdapter(), roleHeaderAdapter, getRoleAdapter())
    }

    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_template_detail)

        // Returning right after finish keeps the rest of onCreate from running with missing
        // extras.
        if (TextUtils.isEmpty(getTemplateId()) || TextUtils.isEmpty(
                getHeaderTitle()
            )
        ) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        findViewById<View>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = getHeaderTitle()
        val selectBtn = findViewById<TextView>(ViewIds.select_btn)
        selectBtn.setOnClickListener {
            CreateServerActivity.start(this, getTemplateId())
            // Same event key and page as the show event sent at the end of onCreate, told apart
            // only by the action.
            val event = Analytics.event(EventKey.zmsj_create)
            event.setAction("click")
            event.setPage("create_model")
            event.send()
        }

        val targetRecycler = getRecycler()
        targetRecycler.adapter = getConcatAdapter()

        // The `!!` holds because of the empty check above. A null result, or empty lists, leave
        // the adapters untouched, so both headers still show with no rows under them. On failure
        // the activity shows the error and closes.
        getViewModel().getServerTemplateDetail(getTemplateId()!!, this, {
            it?.let {
                if (it.channel_details?.isNotEmpty() == true) {
                    getChannelAdapter().setList(buildChannelSections(it.channel_details))
                }
                if (it.role_introduction?.isNotEmpty() == true) {
                    getRoleAdapter().setList(it.role_introduction)
                }
            }
        },{
            Toast.makeText(applicationContext, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
            finish()
        })

        setColorFilterOnTouches(selectBtn)
        val event = Analytics.event(EventKey.zmsj_create)
        event.setAction("show")
        event.setPage("create_model")
        event.send()
    }

    /**
     * Each group becomes a ChannelGroupNode that carries its own position type, and each of its
     * channels becomes a ChannelNode with the line flag below. A group whose channel list is null
     * gets null children.
     */
    private fun buildChannelSections(channelGroupList: List<ChannelGroupBean>) =
        channelGroupList.mapIndexed { index, channelGroupBean ->
            val type = getItemPositionType(channelGroupList, index)

            val childrenNodes = channelGroupBean.channel?.mapIndexed { childIndex, channelBean ->
                val childType = getItemPositionType(channelGroupBean.channel!!, childIndex)
                // 组与频道的位置类型相同（同为首或同为尾）时保留该类型，否则为 0
                val isShowLine = if (childType * type == 1) childType else 0
                ChannelNode(channelBean.title, channelBean.channel_type, isShowLine)
            }?.toMutableList()

            ChannelGroupNode(childrenNodes, channelGroupBean.title, type)
        }.toMutableList()


    /**
     * The first index gives -1, the last gives 1 and any other gives 0. In a one-item list, index
     * 0 matches the first branch, so that item is -1 and never 1.
     */
    private fun getItemPositionType(list: List<*>, position: Int) = when (position) {
        0 -> -1
        list.size - 1 -> 1
        else -> 0
    }

    /**
     * The first call, in onCreate, also creates the channel and role adapters through their
     * getters.
     */
    private fun getConcatAdapter() = concatAdapterLazy.value

    private fun getChannelAdapter(): TemplateChannelAdapter {
        return channelAdapterLazy.value
    }

    private fun getRoleAdapter(): TemplateRoleAdapter {
        return roleAdapterLazy.value
    }

    private fun getTemplateId(): String? {
        return idLazy.value
    }

    private fun getHeaderTitle(): String? {
        return titleLazy.value
    }

    private fun getRecycler(): RecyclerView {
        return recyclerLazy.value
    }

    private fun getViewModel(): ServerViewModel {
        return viewModelLazy.value
    }
}
