package unnamed

import android.content.Context
import com.obdario.sj.R

open class ThemeConfig(ctx: Context) : BaseThemeConfig(ctx) {
    companion object {
        /**
         * The value is computed once, at first use of the class, as 24dp.
         */
        private val defaultIconSize = DensityUtils.dpToPx(AppContextHolder.get(), 24f)
        fun getIconSize(): Int {
            return defaultIconSize
        }
    }

    /**
     * Header and item sizes ignore the width and always use the icon size.
     */
    override val headerSize: (width: Int) -> Int get() = { getIconSize() }
    override val itemSize: (width: Int) -> Int get() = { getIconSize() }
    /**
     * Nothing is ever selectable or visible under this config.
     */
    override val selectableCheck: (visibility: Int, type: String) -> Boolean get() = { visibility, type -> false }
    override val primaryColorProvider: (visibility: Int) -> Int get() = { visibility -> context.resources.getColor(R.color.C1) }
    override val secondaryColorProvider: (visibility: Int, type: String) -> Int get() = { visibility, type -> context.resources.getColor(R.color.C16) }
    override val visibleCheck: (visibility: Int, type: String) -> Boolean get() = { visibility, type -> false }
    override val defaultOffset: (visibility: Int, type: String) -> Int get() = { visibility, type -> 0 }
    override val mentionFormatter: (visibility: Int, type: String) -> String get() = { visibility, type ->
        when (visibility) {
            // Visibility 3 gets "#" and every other value gets "@".
            3 -> "#"
            else -> "@"
        }
    }
    override val targetLabelFormatter: (type: Int, id: String) -> String get() = { type, id ->
        when (type) {
            // Type 4 gives "role_<id>", 1 gives "all" without the id, 2 gives "user_<id>", and
            // anything else gives "unknown_<id>".
            4 -> "role_$id"
            1 -> "all"
            2 -> "user_$id"
            else -> "unknown_$id"
        }
    }
    override val textColor: Int get() = context.resources.getColor(R.color.C16)
    /**
     * No long-click, preview, error or retry callbacks are provided.
     */
    override val onLongClick: ((type: Int, id: String) -> Unit)? = null
    override val onPreview: ((msgId: String, action: String) -> Unit)? = null
    override val onError: ((action: String) -> Unit)? = null
    override val onRetry: ((type: Int, id: String) -> Unit)? = null
}
