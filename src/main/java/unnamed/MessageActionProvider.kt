package unnamed

import com.obdario.sj.R

/**
 * The actions offered. Message menu codes: 1 copy, 2 reply, 3 recall, 4 pin, 6 edit, 7 report, 11 forward,
 * 12 select several; the input panel's: 8 image, 9 video, 10 mention.
 */
object MessageActionProvider {
    private fun action(type: Int, name: Int, icon: Int) = ActionEntity(type, AppContextHolder.get().getString(name), icon)

    private val copy get() = action(1, R.string.message_action_copy, R.drawable.chat_action_copy)
    private val reply get() = action(2, R.string.message_action_reply, R.drawable.chat_action_reply)
    private val recall get() = action(3, R.string.message_action_recall, R.drawable.chat_action_recall)
    private val pin get() = action(4, R.string.message_action_pin, R.drawable.chat_action_pin)
    private val edit get() = action(6, R.string.message_action_edit, R.drawable.chat_action_edit)
    private val report get() = action(7, R.string.message_action_report, R.drawable.chat_action_report)
    private val forward get() = action(11, R.string.message_action_forward, R.drawable.chat_action_forward)
    private val select get() = action(12, R.string.message_action_select, R.drawable.chat_action_select)

    /** The input panel's actions; a private chat (withMention false) has no one to mention. */
    @JvmStatic
    @JvmOverloads
    fun getActions(withMention: Boolean = true): MutableList<ActionEntity> = mutableListOf(
        action(8, R.string.chat_action_image, R.drawable.chat_action_image),
        action(9, R.string.chat_action_video, R.drawable.chat_action_video)
    ).apply { if (withMention) add(action(10, R.string.chat_action_mention, R.drawable.chat_action_mention)) }

    /** A voice room's text chat: copy and reply. */
    @JvmStatic
    fun defaultActions(): MutableList<ActionEntity> = mutableListOf(copy, reply)

    /** A private chat's message. */
    @JvmStatic
    fun buildActions(isText: Boolean, isSender: Boolean, canEdit: Boolean, canReport: Boolean): MutableList<ActionEntity> =
        ArrayList<ActionEntity>().apply {
            if (isText) add(copy)
            add(reply)
            if (isSender) add(recall)
            if (canEdit) add(edit)
            if (canReport) add(report)
            add(forward)
            add(select)
        }

    /** A channel's message: recall for its sender or a manager within the recall time, pin for a manager. */
    @JvmStatic
    fun buildGroupActions(
        isExpired: Boolean, isText: Boolean, canRecall: Boolean, canManage: Boolean, canEdit: Boolean, canReport: Boolean
    ): MutableList<ActionEntity> = ArrayList<ActionEntity>().apply {
        if (isText) add(copy)
        add(reply)
        if (canRecall && !isExpired) add(recall)
        if (canManage) add(pin)
        if (canEdit) add(edit)
        if (canReport) add(report)
        add(forward)
        add(select)
    }
}
