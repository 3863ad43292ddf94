/*
 * Lays out a message's reactions, or a role card's roles, as wrapping ReactionItemView chips
 * inside a FlexboxLayout, with an optional add button kept at the end. setReactions and
 * populateRoles each clear the box and itemViews, build one chip per accepted entry, then call
 * updateAddButton so the add button is appended again after the chips. itemViews maps each emoji
 * key to its chip so that setReactionSelected can later mark the chosen chips activated. Chip
 * clicks go through listener objects that carry the emoji key, and for roles the list position, to
 * the caller's callback.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.obdario.sj.R
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.im.entity.SendRoleCard
import unnamed.DensityUtils
import unnamed.EmojiHelper

class ReactionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val flexboxLayout: FlexboxLayout
    /**
     * Keyed by the converted emoji key and rebuilt on each setReactions or populateRoles call, so
     * it only holds the chips now shown. If two entries give the same key, both chips are added,
     * but the later chip replaces the first in this map.
     */
    private val itemViews = ArrayMap<String, ReactionItemView>()
    /**
     * Read when each chip is built, so a change only takes effect on the next rebuild and does not
     * affect chips already shown.
     */
    var itemBgResId = R.drawable.reaction_item_bg
    /**
     * Zero keeps ReactionItemView's own size. Only setReactions copies a non-zero value into its
     * chips.
     */
    var emojiSize = 0

    init {
        flexboxLayout = FlexboxLayout(context).apply {
            this.flexWrap = FlexWrap.WRAP
        }
        setDivider(R.drawable.msg_reaction_divider)
        // With SHOW_DIVIDER_MIDDLE the divider drawable is drawn only between children, not before
        // the first or after the last.
        flexboxLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
        addView(flexboxLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    // 点赞添加按钮相关
    var showAddButton = false
        set(value) {
            // Storing the value and updating at once adds or removes the button without waiting
            // for the next rebuild.
            field = value
            updateAddButton()
        }
    var onAddClickListener: (() -> Unit)? = null
    /**
     * Inflated once on first use and then reused, so adding and removing it always moves the same
     * view. The click reads onAddClickListener when tapped, so the listener may be set after the
     * button exists.
     */
    private val addButton: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.item_message_reaction_add,
            this,
            false
        ).apply {
            setOnClickListener { onAddClickListener?.invoke() }
        }
    }

    private fun updateAddButton() {
        if (showAddButton) {
            // The index check keeps the button from being added twice. Because it is appended, it
            // lands after every chip present at that moment.
            if (flexboxLayout.indexOfChild(addButton) == -1) {
                val lp = FlexboxLayout.LayoutParams(
                    DensityUtils.dp2px(context, 36f), DensityUtils.dp2px(context, 28f)
                )
                flexboxLayout.addView(addButton, lp)
            }
        } else {
            if (flexboxLayout.indexOfChild(addButton) != -1) {
                flexboxLayout.removeView(addButton)
            }
        }
    }

    /**
     * 设置消息的反应值
     *
     * @param reactions 反应值的映射，其中 key 是 emoji 的标识，value 是该反应值的数量。
     * @param callback  点击反应值的回调，传入点击的 emoji 和对应的子视图。
     */

    fun setReactions(
        reactions: Map<String, String>,
        callback: ((key: String, childView: ReactionItemView) -> Unit)?
    ) {
        // Delegates with reactionClickable set to false, so entries with a count of 0 or less are
        // dropped.
        setReactions(reactions, false, callback)
    }

    fun setReactions(
        reactions: Map<String, String>,
        reactionClickable: Boolean?,  //  为 true 时也显示数量不大于 0 的反应
        callback: ((key: String, childView: ReactionItemView) -> Unit)?
    ) {
        // Clearing also takes out the add button, which updateAddButton puts back at the end.
        flexboxLayout.removeAllViews()
        itemViews.clear()
        for ((k, v) in reactions) {
            try {
                val emoji = EmojiHelper.toEmojiKey(k)
                // toInt throws on a non-numeric count such as "many", and the catch below turns
                // that into skipping the entry. A null reactionClickable acts like false. Example:
                // a count of "0" yields no chip, but with reactionClickable true it yields a chip
                // whose counter text bind clears.
                if (v.toInt() <= 0 && reactionClickable != true) {
                    continue
                }
                if (EmojiHelper.isValidEmojiKey(emoji)) {
                    val childView = ReactionItemView(context)
                    // Set before bind so the size is in place when EmojiNode.setEmoji runs.
                    if (emojiSize != 0) {
                        childView.emojiSize = emojiSize
                    }
                    childView.setBackgroundResource(itemBgResId)
                    childView.bind(emoji, v)
                    val height = DensityUtils.dp2px(context, 28f)
                    val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                    flexboxLayout.addView(childView, lp)
                    itemViews[emoji] = childView
                    // The listener keeps the converted emoji key, not the raw map key, so
                    // callbacks and setReactionSelected use the same form.
                    childView.setOnClickListener(ReactionItemClickListener(callback, emoji))
                }
            } catch (e: Exception) {
                // 忽略无法解析的反应数据
            }

        }

        updateAddButton()
    }

    fun populateRoles(
        item: SendRoleCard,
        callback: ((key: String, roleItem: RoleItem, childView: ReactionItemView) -> Unit)?
    ) {
        flexboxLayout.removeAllViews()
        itemViews.clear()
        // With no role list, the layout is left with only the add button, when it is shown.
        val roleStrList = item.contentExtrasBean?.role_config?.role ?: emptyList()
        var roleItem: RoleItem
        for (i in roleStrList.indices) {
            try {
                roleItem = roleStrList[i]
                val emoji = EmojiHelper.toEmojiKey(roleItem.name)
                // Unlike setReactions, a role with a count of 0 or less is always skipped, and
                // emojiSize is not applied here. The count is shown as its decimal string.
                if (roleItem.count > 0 && EmojiHelper.isValidEmojiKey(emoji)) {
                    val childView = ReactionItemView(context)
                    childView.setBackgroundResource(itemBgResId)
                    childView.bind(emoji, roleItem.count.toString())
                    val height = DensityUtils.dp2px(context, 28f)
                    val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                    flexboxLayout.addView(childView, lp)
                    itemViews[emoji] = childView
                    // A role the user has joined (join == 1) starts with its chip activated.
                    childView.isActivated = roleItem.join == 1
                    // The position i is passed so that the click can look the role up again in the
                    // card.
                    childView.setOnClickListener(RoleItemClickListener(
                        emoji,
                        roleItem,
                        i,
                        this,
                        item,
                        callback
                    ))
                }
            } catch (e: Throwable) {
                // 忽略无法解析的角色数据
            }
        }

        // removeAllViews above also took the add button out, so it is re-added after the roles and
        // ends up last.
        updateAddButton()
    }

    /**
     * Replaces the drawable drawn between chips. The middle-only mode set in init still applies.
     */
    fun setDivider(@DrawableRes id: Int) {
        val divider = ContextCompat.getDrawable(context, id)
        flexboxLayout.setDividerDrawable(divider)
    }

    class ReactionItemClickListener(
        private val callback: ((key: String, childView: ReactionItemView) -> Unit)?,
        private val key: String
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The cast holds because setReactions attaches this listener only to ReactionItemView
            // chips.
            callback?.invoke(key, view as ReactionItemView)
        }
    }

    class RoleItemClickListener(
        private val key: String,
        roleItem: RoleItem,
        private val position: Int,
        private val layout: ReactionLayout,
        private val card: SendRoleCard,
        private val callback: ((key: String, roleItem: RoleItem, childView: ReactionItemView) -> Unit)?
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            // The role is fetched from the card by position when the click happens, so the
            // callback gets the list's current entry at that index. If the card has no extras,
            // config or role list, the click does nothing.
            val item = card.contentExtrasBean?.role_config?.role?.get(position) ?: return
            callback?.invoke(key, item, view as ReactionItemView)
        }
    }

    /**
     * Only chips in itemViews are touched. A null or empty list clears every chip. Otherwise a
     * chip is activated exactly when its emoji key is in the list: for keys a, b and c with [b],
     * only b ends up activated.
     */
    fun setReactionSelected(selectedEmojis: List<String>?) {
        for ((emoji, childView) in itemViews) {
            if (selectedEmojis == null || selectedEmojis.isEmpty()) {
                childView.isActivated = false
                continue
            }
            childView.isActivated = emoji in selectedEmojis
        }
    }

}
