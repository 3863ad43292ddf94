/*
 * Serves as the base for a provider that handles one item type in a multi-type list. A subclass
 * supplies the view type, the layout id and `convert`, and may override the bind, attach/detach,
 * payload and click hooks, which do nothing by default. The default `onCreateViewHolder` inflates
 * `getLayoutId()`. The adapter is held only weakly, and `context` is late-initialised, so both
 * must be set before any hook that uses them runs.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import com.chad.library.adapter.base.util.getItemView

/**
 * 多类型列表中单一条目类型的提供者基类
 * * */
internal abstract class BaseCommentProvider<T> {
    /**
     * Built on first access with no synchronisation, so it is meant for use from one thread.
     * `childIdList` returns this same mutable list, so changes made through it change the
     * provider's state.
     */
    private val childIds:ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf() }
    val childIdList:ArrayList<Int>
        get() = childIds
    private val parentIds:ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf() }
    val parentIdList:ArrayList<Int>
        get() = parentIds
    /**
     * Reading this before it is assigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var context: Context
    private var adapterRef: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /**
     * This is null until `setAdapter` runs, and null again once the adapter has been
     * garbage-collected, so callers must null-check it.
     */
    open val adapter: BaseProviderMultiAdapter<T>?
        get() = adapterRef?.get()

    // 将Adapter作为参数传入，仅持有弱引用
    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        adapterRef = WeakReference(adapter)

    }

    abstract fun convert(helper: BaseViewHolder, item: T)

    /**
     * 创建条目的 ViewHolder，默认使用 getLayoutId() 的布局
     *
     * */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // Inflates the layout returned by `getLayoutId()` into `parent`.
        return BaseViewHolder(parent.getItemView(getLayoutId()))
    }


    open fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) = Unit

    // 该提供者对应的条目类型
    abstract fun getItemViewType():Int

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     *
     * 具有有效负载信息时绑定
     *
     * */
    open fun convertPayloads(
        helper: BaseViewHolder,
        item: T,
        payloads: List<Any>
    ) = Unit



    open fun onViewAttachedToWindow(holder: BaseViewHolder) = Unit

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) = Unit





    // region  view clicked listener

    open fun onItemClick(
        helper: BaseViewHolder,
        view: View,
        item: T,
        position: Int
    ) = Unit

    /**
     * Both long-click hooks return false by default, so a provider reports a long click as handled
     * only by overriding them.
     */
    open fun onItemLongClick(
        helper: BaseViewHolder,
        view: View,
        item: T,
        position: Int
    ): Boolean = false

    open fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        item: T,
        position: Int
    ) = Unit

    open fun onChildLongClick(
        helper: BaseViewHolder,
        view: View,
        item: T,
        position: Int
    ): Boolean = false

    // endregion
}
