/*
 * Supplies fixed theme values to BaseThemeConfig as lambdas: sizes from one icon size, colors from
 * resources and label formatters, with both checks returning false and every callback null.
 */
package unnamed

import android.content.Context
import com.obdario.sj.R

open class ThemeConfig(ctx: Context) : BaseThemeConfig(ctx) {
    companion object {
        /**
         * Computed once when the companion loads, from the application context: 24dp converted to
         * pixels.
         */
        private val defaultIconSize = DensityUtils.dpToPx(AppContextHolder.get(), 24f)
        fun getIconSize(): Int {
            return defaultIconSize
        }
    }

    /**
     * The width argument is ignored; header and item both use the icon size.
     */
    override fun headerSize(): (width: Int) -> Int = { getIconSize() }
    override fun itemSize(): (width: Int) -> Int = { getIconSize() }
    override fun selectableCheck(): (visibility: Int, type: String) -> Boolean = { visibility, type -> false }
    override fun primaryColorProvider(): (visibility: Int) -> Int = { visibility -> context.resources.getColor(R.color.C1) }
    override fun secondaryColorProvider(): (visibility: Int, type: String) -> Int = { visibility, type -> context.resources.getColor(R.color.C16) }
    override fun visibleCheck(): (visibility: Int, type: String) -> Boolean = { visibility, type -> false }
    override fun defaultOffset(): (visibility: Int, type: String) -> Int = { visibility, type -> 0 }
    /**
     * Visibility 3 gives #, any other value gives @.
     */
    override fun mentionFormatter(): (visibility: Int, type: String) -> String = { visibility, type ->
        when (visibility) {
            3 -> "#"
            else -> "@"
        }
    }
    /**
     * For id 42: type 4 gives role_42, type 2 gives user_42, type 1 gives all without the id, and
     * any other type gives unknown_42.
     */
    override fun targetLabelFormatter(): (type: Int, id: String) -> String = { type, id ->
        when (type) {
            4 -> "role_$id"
            1 -> "all"
            2 -> "user_$id"
            else -> "unknown_$id"
        }
    }
    override fun textColor(): Int = context.resources.getColor(R.color.C16)
    override fun onLongClick(): ((uri: String, label: String) -> Unit)? = null
    override fun onPreview(): ((type: Int, id: String) -> Unit)? = null
    override fun onError(): ((action: String) -> Unit)? = null
    override fun onRetry(): ((type: Int, id: String) -> Unit)? = null
}
