/*
 * A list item for an emoji, always using view type 1. Equality and hash use only id, so entities
 * with the same id are equal whatever their name, type or selection.
 */
package unnamed

class EmojiEntity(
    val id: String,
    val name: String,
    val type: Int
) : ListItem {

    var selected: Boolean = false

    /**
     * Read-only view of selected.
     */
    val isSelected: Boolean get() = selected

    override fun getViewType(): Int {
        return 1
    }

    companion object {
        /**
         * Builds count entries, each with an empty id, type 0 and selected set to true. Because of
         * id-based equality, all of them equal one another. A count of 0 or less yields an empty
         * list.
         */
        fun createPlaceholders(count: Int): List<EmojiEntity> {
            val placeholders = mutableListOf<EmojiEntity>()
            for (i in 1..count) {
                val placeholder = EmojiEntity(id = "", name = "", type = 0)
                placeholder.selected = true
                placeholders.add(placeholder)
            }
            return placeholders
        }
    }

    override fun toString(): String {
        return "EmojiEntity(name='$name')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (EmojiEntity::class.java != other?.javaClass) return false
        other as EmojiEntity
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
