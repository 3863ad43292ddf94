/*
 * Activity that searches servers by keyword and shows paged results in a list. Typing calls search
 * with an empty token, the keyboard search action repeats it, and the adapter's load-more callback
 * calls it with the stored page token. The groupId field holds the token of the latest request:
 * empty means a first page that replaces the list, non-empty means a page that is appended. On a
 * network failure the shared empty view becomes a retry button, and showNoResult turns it back
 * into a plain no-result message before the next request.
 */
package com.obdario.sj.search.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.search.adapter.SearchGroupAdapter
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.viewmodel.SearchViewModel
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.Logger
import unnamed.NetworkUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import unnamed.StatusBarUtils
import unnamed.ViewUtils

class SearchServerActivity : LoginStateActivity() {
    /**
     * Both views are looked up in onCreate and then read through safe calls.
     */
    private var searchEditText: EditText? = null
    private var deleteIcon: ImageView? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchAdapter: SearchGroupAdapter
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var emptyView: View

    /**
     * True while the empty view shows the network error, so the next request restores the
     * no-result look first.
     */
    private var showingError = false
    /**
     * Together with groupId, the keyword and token of the last request, used by search to skip an
     * identical repeat.
     */
    private var lastKeyword: String? = null
    /**
     * Token for the next page from the last result; null or empty means load-more does nothing.
     */
    private var nextPageToken: String? = null
    private var groupId: String? = null

    /**
     * Hides the keyboard before the activity closes, for the back icon and for item clicks alike.
     */
    override fun finish() {
        ViewUtils.hideKeyboard(this)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarMode(this, true)
        setContentView(R.layout.activity_search_server)

        findViewById<ImageView>(R.id.search_iv_back).setOnClickListener { finish() }

        searchEditText = findViewById<EditText>(R.id.search_et_title)

        deleteIcon = findViewById<ImageView>(R.id.search_iv_delete)
        deleteIcon?.setOnClickListener {
            searchEditText?.setText("")
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The adapter gets the untrimmed text; item clicks later report it as the
                // analytics keyword.
                searchAdapter.setKeyword(s?.toString())
                // Clearing the box resets paging and hides the list, but keeps lastKeyword;
                // groupId is null again, so retyping the same word still searches.
                if (s.isNullOrEmpty()) {
                    nextPageToken = null
                    groupId = null
                    deleteIcon?.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    searchAdapter.setList(null)
                } else {
                    deleteIcon?.visibility = View.VISIBLE
                    search(s.toString(), "")
                }
            }
        })
        searchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Setting groupId to null first matters because null never equals "", so the
                // duplicate check in search cannot swallow an explicit search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchStr = searchEditText?.text.toString().trim()
                    if (searchStr.isNotEmpty()) {
                        groupId = null
                        search(searchEditText?.text.toString().trim(), "")
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false
            }
        })
        ViewUtils.setClickEffect(findViewById<View>(R.id.search_iv_back), findViewById<View>(R.id.search_iv_delete))

        recyclerView = findViewById<RecyclerView>(R.id.search_rv_group)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // 设置分割线
        var divider = DividerItemDecoration(
            this, DividerItemDecoration.VERTICAL
        )
        // The shape is drawn in a transparent colour, so the divider only adds an 8 dp gap between
        // rows. The colour is set after setDrawable but on the same shape object, so it still
        // applies.
        var shape = ShapeDrawable(
            RectShape()
        )
        shape.intrinsicHeight = DensityUtils.dp2px(this, (.5 * 2 * 8).toFloat())  //这里指定divider的高度为8dp
        divider.setDrawable(shape)
        shape.paint.color = resources.getColor(R.color.transparent)
        recyclerView.addItemDecoration(divider)

        searchAdapter = SearchGroupAdapter(R.layout.item_search_list_group, null)

        emptyView = layoutInflater.inflate(R.layout.item_search_empty, null)
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        searchAdapter.setEmptyView(emptyView)

        searchAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                val searchStr = searchEditText?.text.toString()
                // Loads the next page only with non-blank text and a non-empty token; this check
                // also keeps the !! below from ever seeing null.
                if (!TextUtils.isEmpty(searchStr.trim()) && !TextUtils.isEmpty(nextPageToken)) {
                    search(searchEditText?.text.toString().trim(), nextPageToken!!)
                }
            }
        })
        recyclerView.adapter = searchAdapter

        searchAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter item is a ServerBean.
                val item = adapter.getItem(position) as ServerBean
                val event = Analytics.create(EventKey.zmsj_discover)
                event.setAction("click_server_result")
                event.setPosition((position + 1).toString())
                event.setStatus(if (item.join == 1) "jioned" else "unjion")
                event.setKeyword(searchAdapter.getKeyword() ?: "")
                event.setTitle(item.title)
                event.setServerId(item.server_id)
                event.report()
                // join == 1 opens the main screen on that server, any other value opens the join
                // screen, and either way this search screen then closes.
                if (item.join == 1) {
                    MainActivity.launch(this@SearchServerActivity, item.server_id)
                } else {
                    JoinServerResultActivity.startWithServerId(this@SearchServerActivity, item.server_id)
                }
                this@SearchServerActivity.finish()
            }

        })

        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        // The keyboard opens 200 ms after onCreate instead of at once.
        searchEditText?.postDelayed(object : Runnable {
            override fun run() {
                ViewUtils.showKeyboard(searchEditText)
            }

        }, 200)
    }

    fun search(text: String, token: String) {
        // Skips the call only when both keyword and token match the last request. For example,
        // "abc" with token "" after "abc" with token "" is skipped, but a null groupId against ""
        // is not.
        if (text == lastKeyword && groupId.equals(token)) {

        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showNetError()
            } else {
                // Starting a real request clears any network-error state on the empty view first.
                if (showingError) {
                    showNoResult()
                }
                lastKeyword = text
                groupId = token
                // The first observer gets results and the second gets failures. Both read groupId
                // when the reply arrives, so they follow the most recent request.
                searchViewModel.searchServer(text, token, this, Observer {
                    Logger("Search").d("searchServerResult: $it")
                    // 服务器 - 查找小组 - 服务器搜索结果
                    it?.let {
                        // An empty groupId means a fresh keyword search, so the list is replaced.
                        // Otherwise the page is appended.
                        if (groupId.isNullOrEmpty()) {
                            // 重新输入关键字查询的结果
                            searchAdapter.setList(it.list)
                        } else {
                            // 上拉加载更多
                            it.list?.let {
                                searchAdapter.addData(it)
                            }
                        }

                        // npt == ""时表示无更多内容， searchAdapter.loadMoreModule.loadMoreEnd()
                        if (it.npt?.isNotEmpty() == true) {
                            // A non-empty npt keeps load-more open for another page.
                            searchAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            // npt == "" 表示无更多内容， searchAdapter.loadMoreModule.loadMoreEnd()
                            searchAdapter.loadMoreModule.loadMoreEnd(groupId.isNullOrEmpty())
                        }
                        // Whatever npt holds is stored, even null, and the load-more guard then
                        // stops further paging.
                        nextPageToken = it.npt
                    }
                    // The list is shown even when the result is null, and the empty view then
                    // covers an empty adapter.
                    recyclerView.visibility = View.VISIBLE
                }, Observer {
                    // A failure while offline shows the retry screen. Any other failure clears the
                    // list, ends paging and shows the empty view as it stands.
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        showNetError()
                    } else {
                        searchAdapter.setList(null)
                        searchAdapter.loadMoreModule.loadMoreEnd(true)
                        recyclerView.visibility = View.VISIBLE
                    }
                })
            }
        }
    }

    /**
     * Clearing the list makes the adapter show the empty view, which this method turns into a
     * tappable retry message without the icon.
     */
    fun showNetError() {
        showingError = true
        searchAdapter.setList(null)
        recyclerView.visibility = View.VISIBLE
        emptyView.findViewById<ImageView>(R.id.search_iv_icon).visibility = View.GONE
        emptyView.findViewById<TextView>(R.id.search_tv_error).setText(R.string.search_group_net_error)
        emptyView.findViewById<LinearLayout>(R.id.search_layout_empty).apply {
            isEnabled = true
            setOnClickListener {
                // Resetting groupId lets the retry pass the duplicate check in search even for the
                // same keyword.
                groupId = null
                recyclerView.visibility = View.GONE
                search(searchEditText?.text.toString().trim(), "")
            }
        }
    }

    /**
     * Restores the icon and message and disables the layout, so the retry listener set earlier no
     * longer fires.
     */
    fun showNoResult() {
        showingError = false
        emptyView.findViewById<ImageView>(R.id.search_iv_icon).visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.search_tv_error).setText(R.string.search_group_try_other_keyword)
        emptyView.findViewById<LinearLayout>(R.id.search_layout_empty).apply {
            isEnabled = false
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            launch(context)
        }

        fun launch(context: Context) {
            val intent = Intent(context, SearchServerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
