/*
 * Shows a server's members in a searchable, paged list. The ServerBean arrives as JSON in the
 * intent. onCreate decodes it, sets up the views, routes search-box edits to the view model's
 * action handler, and collects the view model's paged results into the adapter. It ends with an
 * empty search so the list fills before any typing. Each search sends a Search action with the
 * trimmed query and reports an analytics event. server must be assigned first, because initViews,
 * the adapter and every search read it.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.settings.adapter.ServerMemberSettingsAdapter
import com.obdario.sj.viewmodel.ServerMemberViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonUtils
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ServerMemberListSettingsActivity: LoginStateActivity() {

    private val closeButton by lazy { findViewById<ImageView>(R.id.btn_close_page) }
    private val subTitle by lazy { findViewById<TextView>(R.id.sub_title) }
    private val searchBar by lazy { findViewById<EditText>(R.id.search_bar) }
    private val clearButton by lazy { findViewById<ImageView>(R.id.clear_text) }
    private val memberList by lazy { findViewById<RecyclerView>(R.id.member_list) }

    val viewModel: ServerMemberViewModel by lazy { ViewModelProvider(this).get(ServerMemberViewModel::class.java) }

    /**
     * Built on first access in initViews, after loadServer has set server.
     */
    val adapter: ServerMemberSettingsAdapter by lazy { ServerMemberSettingsAdapter(server) }

    /**
     * If decoding yields null, loadServer leaves this unassigned, and the next read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var server: ServerBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_member_setting)
        StatusBarUtils.applyStatusBarMode(this, true)

        loadServer()
        initViews()
        bindAll(viewModel.actionHandler, viewModel.searchResults)
        // The empty query loads the full member list when the page opens.
        search("", viewModel.actionHandler)

        setAlphaOnTouch(closeButton, clearButton)
        val showEvent = Analytics.create(EventKey.zmsj_setting)
        showEvent.event = "show"
        showEvent.page = "zmsj_member"
        showEvent.forum = server.show_name
        showEvent.ext = server.server_id
        showEvent.report()
    }

    /**
     * A handler for any Action is accepted where one for Action.Search is expected, because Kotlin
     * function parameters are contravariant.
     */
    private fun bindAll(onAction: (ServerMemberViewModel.Action) -> Unit, list: Flow<PagingData<ServerMemberViewModel.ListItem>>) {
        bindSearch(onAction)
        bindList(list)
    }

    private fun loadServer() {
        server = JsonUtils.fromJson(
            intent.getStringExtra(EXTRA_SERVER_BEAN),
            ServerBean::class.java
        ) ?: return
    }

    /**
     * The item animator cast assumes a SimpleItemAnimator, such as the default one. It turns off
     * change animations so rows updated in place do not cross-fade.
     */
    private fun initViews() {
        closeButton.setOnClickListener { finish() }
        // Setting empty text fires onTextChanged, which hides this button and runs an empty
        // search.
        clearButton.setOnClickListener { searchBar.setText("") }

        subTitle.text = server.title

        memberList.adapter = adapter
        memberList.layoutManager = LinearLayoutManager(this)
        (memberList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun bindSearch(onSearch: (ServerMemberViewModel.Action.Search) -> Unit) {
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearButton?.visibility =
                    if (s.isNullOrBlank()) View.INVISIBLE
                    else View.VISIBLE
                val searchText = s?.toString() ?: ""
                // Each keystroke sends a new search with no debounce.
                search(searchText, onSearch)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun bindList(list: Flow<PagingData<ServerMemberViewModel.ListItem>>) {
        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
            // lifecycleScope stops collection when the activity is destroyed.
            list.collectLatest(adapter::submitData)
        }
    }

    private fun search(query: String, onSearch: (ServerMemberViewModel.Action.Search) -> Unit) {
        onSearch(ServerMemberViewModel.Action.Search(
            serverId = server.server_id,
            query = query.trim(),
        ))
        // Reported on every search, including the initial empty one and the one from the clear
        // button.
        val clickEvent = Analytics.create(EventKey.zmsj_setting)
        clickEvent.event = "zmsj_member_click"
        clickEvent.page = "search"
        clickEvent.report()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, server: ServerBean) {
            context.startActivity(Intent(
                context,
                ServerMemberListSettingsActivity::class.java
            ).apply {
                // The bean is passed as a JSON string, which loadServer decodes back into a
                // ServerBean.
                putExtra(EXTRA_SERVER_BEAN, JsonUtils.toJson(server))
            })
        }

        private const val EXTRA_SERVER_BEAN = "ServerMemberListSetting.extra_server_bean"
    }
}
