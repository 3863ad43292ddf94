package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the mention list: 1 section header, 2 user or robot, 3 role, 4 everyone, 5 channel.
 * selectable is also the row's highlight (the dialog sets it on the header it scrolled to).
 */
class MentionItem(val type: Int, var selectable: Boolean = true) : MultiItemEntity {
    var serverId: String? = null
    var id: String? = null
    var title: String? = null
    var nickname: String? = null
    var icon: String? = null
    var color: String? = null
    var key: String? = null
    var iconRes: Int = 0

    override val itemType: Int get() = type

    val indexChar: String? get() = key

    fun getAvatarUrl(): String? = icon

    fun getDesc(): String? = nickname

    fun getColorString(): String? = color

    fun isSelected(): Boolean = selectable
}
