package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the emoji and action grids; its view type is the BRVAH item type of the multi-type adapters.
 */
interface ListItem : MultiItemEntity {
    fun getViewType(): Int

    override val itemType: Int
        get() = getViewType()
}
