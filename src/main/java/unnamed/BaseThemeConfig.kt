/*
 * Implements RenderContext from open hooks. Width and height come from the header and item sizes,
 * and background comes from defaultOffset. Bold comes from visibleCheck, and the icon flag comes
 * from selectableCheck. Every get-prefixed hook calls its plain-named twin by default, so
 * overriding either name changes what the renderer receives.
 */
package unnamed

import android.content.Context

/**
 * A theme for the message renderer: sizes, colours, labels and click hooks by a node's style id (1 everyone, 2 a user,
 * 3 a channel, 4 a role) and element id. Subclasses override the hooks they need, under any of the names the message
 * rows use (onPreview / onMentionClick / onMentionPressed for a mention's click, onLongClick / onUrlPressed for a
 * link's, onError / onMentionError, onRetry / onMentionRetry); the renderer asks the most specific name.
 */
abstract class BaseThemeConfig(ctx: Context) : RenderContext {
    override val context: Context = ctx

    /**
     * Both sizes default to 24dp converted to pixels through DensityUtils.dp, and the Int argument
     * is ignored.
     */
    open fun headerSize(): (Int) -> Int = { DensityUtils.dp(context, 24f) }
    open fun getHeaderSize(): (Int) -> Int = headerSize()
    open fun itemSize(): (Int) -> Int = { DensityUtils.dp(context, 24f) }
    open fun getItemSize(): (Int) -> Int = itemSize()
    open fun selectableCheck(): (Int, String) -> Boolean = { _, _ -> false }
    open fun getSelectableCheck(): (Int, String) -> Boolean = selectableCheck()
    open fun primaryColorProvider(): (Int) -> Int = { 0 }
    open fun getPrimaryColorProvider(): (Int) -> Int = primaryColorProvider()
    open fun secondaryColorProvider(): (Int, String) -> Int = { _, _ -> 0 }
    open fun getSecondaryColorProvider(): (Int, String) -> Int = secondaryColorProvider()
    open fun visibleCheck(): (Int, String) -> Boolean = { _, _ -> false }
    open fun getVisibleCheck(): (Int, String) -> Boolean = visibleCheck()
    open fun defaultOffset(): (Int, String) -> Int = { _, _ -> 0 }
    open fun getDefaultOffset(): (Int, String) -> Int = defaultOffset()
    open fun mentionFormatter(): (Int, String) -> String = { _, _ -> "@" }
    open fun getMentionFormatter(): (Int, String) -> String = mentionFormatter()
    open fun targetLabelFormatter(): ((Int, String) -> String)? = null
    open fun getTargetLabelFormatter(): ((Int, String) -> String)? = targetLabelFormatter()
    open fun textColor(): Int = 0
    open fun getTextColor(): Int = textColor()
    open fun onLongClick(): ((String, String) -> Unit)? = null
    open fun getOnLongClick(): ((String, String) -> Unit)? = onLongClick()
    open fun onPreview(): ((Int, String) -> Unit)? = null
    open fun getOnPreview(): ((Int, String) -> Unit)? = onPreview()
    open fun onError(): ((String) -> Unit)? = null
    open fun getOnError(): ((String) -> Unit)? = onError()
    open fun onRetry(): ((Int, String) -> Unit)? = null
    open fun getOnRetry(): ((Int, String) -> Unit)? = onRetry()
    open fun getOnMentionClick(): ((Int, String) -> Unit)? = getOnPreview()
    open fun getOnMentionPressed(): ((Int, String) -> Unit)? = getOnMentionClick()
    open fun getOnUrlPressed(): ((String, String) -> Unit)? = getOnLongClick()
    open fun getOnMentionError(): ((String) -> Unit)? = getOnError()
    open fun getOnMentionRetry(): ((Int, String) -> Unit)? = getOnRetry()

    override fun widthProvider() = getHeaderSize()
    override fun heightProvider() = getItemSize()
    /**
     * Style -1 is the only one that reaches the primary provider, which receives just the style
     * id; every other style passes both style and element id to the secondary provider. Without
     * overrides, both return 0.
     */
    override fun textColorProvider(styleId: Int, elementId: String) =
        if (styleId == -1) getPrimaryColorProvider()(styleId) else getSecondaryColorProvider()(styleId, elementId)
    override fun backgroundColorProvider(styleId: Int, elementId: String) = getDefaultOffset()(styleId, elementId)
    override fun boldProvider(styleId: Int, elementId: String) = getVisibleCheck()(styleId, elementId)
    override fun iconEnabledProvider(styleId: Int, elementId: String) = getSelectableCheck()(styleId, elementId)
    override fun textProvider(styleId: Int, elementId: String): String = when (styleId) {
        -1 -> ""
        else -> getMentionFormatter()(styleId, elementId) + (getTargetLabelFormatter()?.invoke(styleId, elementId) ?: elementId)
    }
    /**
     * The click provider resolves through getOnMentionPressed, so by default it is the onPreview
     * hook. The long-click provider reaches onRetry the same way, through getOnMentionRetry.
     */
    override val clickProvider get() = getOnMentionPressed()
    override val longClickProvider get() = getOnMentionRetry()
    override val linkColor get() = getTextColor()
    /**
     * This adapts a two-String hook to a nullable label: a null label is replaced by the url
     * itself before the hook is called. With no hook, the property is null.
     */
    override val onLinkClick: ((String, String?) -> Unit)? get() = getOnUrlPressed()?.let { { url, label -> it(url, label ?: url) } }
    override val onLinkLongClick get() = getOnMentionError()
}
