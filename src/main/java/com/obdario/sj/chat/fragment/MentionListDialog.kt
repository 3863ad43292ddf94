/*
 * Shows a full-screen dialog for picking a channel or user to mention, with a search box, a
 * suggestion list and a letter index column. Mention parameters come either from the arguments
 * bundle written by newInstance or later through applyParams. Once the view exists, search asks
 * MentionViewModel for a suggestion flow, and each emission refills both the suggestion adapter
 * and the index adapter. Dragging over the index scrolls the suggestion list and flags the
 * matching row, while a click on a selectable row or any dismissal reports through the selection
 * callback. The viewReady and dismissed flags decide whether new parameters go to the live view,
 * into the arguments, or nowhere.
 */
package com.obdario.sj.chat.fragment

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obdario.sj.R
import com.obdario.sj.chat.adapter.MentionIndexAdapter
import com.obdario.sj.chat.adapter.MentionSuggestAdapter
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.viewmodel.MentionViewModel
import com.obdario.sj.widget.IndexRecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.Logger
import unnamed.MentionIndexItem
import unnamed.MentionItem
import unnamed.StatusBarUtils
import unnamed.afterTextChanged

/**
 * Implements OnItemClickListener itself so the suggestion adapter can hand row clicks straight to
 * onItemClick.
 */
class MentionListDialog : DialogFragment(), OnItemClickListener {

    /**
     * 标题
     */
    private var title: TextView? = null

    /**
     * 搜索框
     */
    private var searchEdit: EditText? = null

    /**
     * 建议列表
     */
    private var mentionList: RecyclerView? = null

    /**
     * 索引列表
     */
    private var indexList: IndexRecyclerView? = null

    /**
     * 选择回调
     */
    private var selectionCallback: ((MentionItem?) -> Unit)? = null

    /**
     * viewModel
     */
    private val viewModel by viewModels<MentionViewModel>()

    /**
     * 提及参数
     */
    private var params: MentionParams? = null

    /**
     * 控件已经初始化
     */
    private var viewReady: Boolean = false

    /**
     * 已经隐藏
     */
    private var dismissed: Boolean = false

    /**
     * 控件缓存
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * 提及类型
     */
    private var mentionType: Int = -1

    /**
     * 提及建议列表适配器
     */
    private val suggestAdapter: MentionSuggestAdapter by lazy {
        // Created on first access; createSuggestAdapter registers this dialog as its click
        // listener.
        createSuggestAdapter()
    }

    /**
     * 字母索引适配器
     */
    private val indexAdapter: MentionIndexAdapter by lazy {
        MentionIndexAdapter().apply {
            setOnIndexSelected {
                // The reported value is logged and passed straight to scrollToPosition, so it is
                // treated as a suggestion-list position.
                Logger.log("MLD", it)
                mentionList?.scrollToPosition(it)
            }
        }
    }

    /**
     * 高亮索引
     */
    private var highlightedIndex = -1

    /**
     * 滑动到索引
     */
    private var scrolledIndex = -1

    /**
     * 当前搜索任务
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen dialog style with no title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here, because the DialogFragment places the returned view itself.
        return inflater.inflate(com.obdario.sj.R.layout.dialog_mention_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that applyParams writes later parameters into the arguments instead of
        // touching the destroyed list.
        viewReady = false
        clearViewCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // From now on applyParams ignores every call.
        dismissed = true
        // Null reports that the dialog closed; this also runs after a selection, since dismiss()
        // in onItemClick ends here too.
        selectionCallback?.invoke(null)
    }

    /**
     * 在某一项RecyclerView Item点击事件
     *
     * @param adapter BaseQuickAdapter<*, *>
     * @param view View
     * @param position Int
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast holds because only the suggestion adapter registers this listener, in
        // createSuggestAdapter.
        val clickItem = (adapter as MentionSuggestAdapter).getItem(position)
        // Rows whose selectable flag is false are ignored and the dialog stays open;
        // setItemSelected writes this same flag.
        if (clickItem.selectable) {
            selectionCallback?.invoke(clickItem)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let {
            StatusBarUtils.setStatusBar(it, true)
        }
        // Set before the first search, so applyParams from now on updates the live list.
        viewReady = true
        title = view.findViewById<TextView>(R.id.mention_title_tv)
        // 文本输入
        searchEdit = view.findViewById<EditText>(R.id.mention_search_edt).apply {
            afterTextChanged {
                // Every text change starts a new search, which cancels the previous one.
                search(it?.toString() ?: "")
            }
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索
                    search(text?.toString() ?: "")
                    // Returning true marks the search action as handled.
                    return@setOnEditorActionListener true
                }
                false
            }
        }
        // 点击空白区域隐藏弹窗
        view.findViewById<View>(R.id.space_view).apply {
            setOnClickListener {
                // Dismissing here also reports null through onDismiss.
                dismiss()
            }
        }
        // 列表
        mentionList = view.findViewById<RecyclerView>(R.id.mention_list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // With 10 rows, only the view at adapter position 9 gets 44dp of bottom space;
                    // an empty list adds none.
                    if (suggestAdapter.data.size > 0 && parent.getChildAdapterPosition(view) == suggestAdapter.data.size - 1) {
                        // 最后一个留白
                        outRect.bottom = DensityUtils.dp2px(context, 44f)
                    }
                }
            })
            adapter = suggestAdapter
            // Without an animator, notifyItemChanged from setItemSelected redraws rows with no
            // change animation.
            itemAnimator = null
        }
        // 索引
        indexList = view.findViewById<IndexRecyclerView>(R.id.mention_index_rv).apply {
            // The index column never scrolls itself; touches on it are reported to scrollToIndex.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = indexAdapter
            setOnTouchOverListener { pos, isDown ->
                scrollToIndex(pos, isDown)
            }
        }
        // Missing arguments or key give -1, which matches neither case below and leaves the
        // layout's title text.
        mentionType = arguments?.getInt("arg_mention_type", -1) ?: -1
        when (mentionType) {
            1 -> title?.setText(com.obdario.sj.R.string.mention_channel_list_title)
            2 -> title?.setText(com.obdario.sj.R.string.mention_user_list_title)
        }
        // Null here makes search return at once, so the list stays empty until applyParams
        // supplies parameters.
        params = arguments?.getParcelable("arg_mention_params")
        search("")
    }

    /**
     * 滚动到指定索引项
     *
     * @param pos Int
     * @param isDown Boolean
     */
    private fun scrollToIndex(pos: Int, isDown: Boolean) {
        // On a touch-down, the row flagged by the previous drag is cleared first, even if the
        // checks below then return.
        if (isDown) {
            setItemSelected(scrolledIndex, false)
        }
        // Skips repeat reports for the letter already highlighted, -1, and positions past the end
        // of the index list.
        if (highlightedIndex == pos || pos == -1 || pos >= indexAdapter.itemCount) {
            return
        }
        setItemSelected(scrolledIndex, false)
        mentionList?.also {
            val lm = it.layoutManager
            if (lm != null && lm is LinearLayoutManager) {
                // With index entries (0,A),(1,@),(4,B), pos 2 yields suggestion position 4, which
                // is flagged and scrolled to the top.
                val position = indexAdapter.getItem(pos).position
                setItemSelected(position, true)
                lm.scrollToPositionWithOffset(position, 0)
                scrolledIndex = position
            }
        }
        highlightedIndex = pos
    }

    /**
     * 创建提及建议适配器
     *
     * @return [MentionSuggestAdapter]
     */
    private fun createSuggestAdapter(): MentionSuggestAdapter {
        val adapter = MentionSuggestAdapter()
        // Routes row clicks of this adapter to onItemClick.
        adapter.setOnItemClickListener(this)
        return adapter
    }

    /**
     * 应用输入内容
     *
     * @param params MentionParams?
     * @param error String?
     */
    fun applyParams(params: MentionParams?, error: String?) {
        // After dismissal nothing is stored and no error toast is shown.
        if (dismissed) {
            return
        }
        if (params == null) {
            if (viewReady) {
                this.params = null
                suggestAdapter.setList(null)
            } else {
                arguments?.also {
                    // Before the view exists, null is stored so onViewCreated starts without
                    // parameters and search does nothing.
                    it.putParcelable("arg_mention_params", null)
                }
            }
            error?.also {
                // The toast needs an attached context; without one the error is dropped.
                context?.also {
                    Toast.makeText(it, error, Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        if (viewReady) {
            // While the view is showing, parameters for a different mention type are dropped.
            if (params.mentionType == mentionType) {
                this.params = params
                // Re-runs the current keyword, kept on the adapter by search, against the new
                // parameters.
                search(suggestAdapter.keyword ?: "")
            }
        } else {
            arguments?.also {
                it.putParcelable("arg_mention_params", params)
                // The type is stored too, so onViewCreated picks the matching title and later type
                // checks use it.
                it.putInt("arg_mention_type", params.mentionType)
            }
        }
    }

    /**
     * 设置选项选中状态
     *
     * @param pos Int
     * @param isSelected Boolean
     */
    private fun setItemSelected(pos: Int, isSelected: Boolean) {
        // 设置对应的RecyclerView更新
        suggestAdapter.getItemOrNull(pos)?.selectable = isSelected
        suggestAdapter.notifyItemChanged(pos)
    }

    /**
     * 搜索
     *
     * @param keyword String
     */
    private fun search(keyword: String) {
        // Without parameters it returns before cancelling, so an earlier search keeps running.
        val params = params ?: return
        // Cancelling the previous job lets only the newest keyword update the lists.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // Stored so that applyParams can repeat the search with the same keyword.
            suggestAdapter.keyword = keyword
            viewModel.getMentionSuggestFlow(params, keyword).collectLatest {
                // After applyParams(null) clears the parameters, emissions are dropped so the
                // cleared list stays empty.
                if (this@MentionListDialog.params == null) {
                    return@collectLatest
                }
                suggestAdapter.setList(it)
                // The positions of the last index drag belong to the replaced list.
                scrolledIndex = -1
                highlightedIndex = -1
                // 只有类型为 1 的项生成索引，"@" 只保留第一个
                var atIndexAdded = false
                // Rows [type 1 "A", type 1 "@", type 1 "@", type 2, type 1 "B"] map to
                // (0,A),(1,@),(-1,""),(-1,""),(4,B), and the filter leaves (0,A),(1,@),(4,B).
                indexAdapter.setList(
                    it.mapIndexed { index, item ->
                        when (item.type) {
                            // Only "@" is collapsed; other repeated initials each get an entry, so
                            // two rows starting with A give two A entries.
                            1 -> {
                                val initial = item.indexChar
                                if (initial != "@") {
                                    // A null indexChar becomes empty text and is removed by the
                                    // filter below.
                                    MentionIndexItem(index, item.indexChar.orEmpty())
                                } else {
                                    if (atIndexAdded) {
                                        MentionIndexItem(-1, "")
                                    } else {
                                        atIndexAdded = true
                                        MentionIndexItem(index, "@")
                                    }
                                }
                            }
                            else -> MentionIndexItem(-1, "")
                        }
                    }.filter {
                        // Drops the placeholder entries, so each remaining entry points at a real
                        // row.
                        it.text.isNotEmpty()
                    }
                )
            }
        }
    }

    /**
     * 设置选择回调
     *
     * @param callback ((MentionItem?) -> Unit)?
     */
    // The chat screen's names for applyParams and setOnMentionSelectedListener.
    fun updateParams(params: MentionParams?, error: String?) = applyParams(params, error)

    fun setOnMentionSelected(callback: ((MentionItem?) -> Unit)?) = setOnMentionSelectedListener(callback)

    fun setOnMentionSelectedListener(callback: ((MentionItem?) -> Unit)?) {
        // Passing null removes the callback, so later clicks and dismissal report nothing.
        selectionCallback = callback
    }

    /**
     * 清空控件缓存
     * 回收
     */
    private fun clearViewCache() {
        viewCache?.also {
            it.clear()
        }
    }

    companion object {

        fun newInstance(type: Int, params: MentionParams?): MentionListDialog {
            val dialog = MentionListDialog()
            dialog.arguments = Bundle(2).apply {
                // Uses the same keys that onViewCreated and applyParams read and write.
                putInt("arg_mention_type", type)
                putParcelable("arg_mention_params", params)
            }
            // Each call reports an analytics event labelled by whether the chat list is currently
            // textable.
            Analytics.event("zmsj_main").action("zmsj_main_word_click").label("@someone").status(
                if (ChatListNativeFragment.isTextable()) "textable" else "untextable"
            ).report()
            return dialog
        }

    }
}
