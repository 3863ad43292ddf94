/*
 * Shows a popup for one chat message with a quick emoji row, a grid of the remaining emojis and a
 * grid of message actions, and reports the user's pick through Listener. onCreate calls
 * setupViews, which fills the grids and chooses the action set from the message's conversation
 * type and sender. The switch tile in the quick row toggles between the emoji grid and the action
 * grid through setEmojiMode. Choosing an action or an emoji calls the listener with the message
 * and the stored position, then dismisses the dialog.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obdario.sj.R
import com.obdario.sj.chat.adapter.EmojiAdapter
import com.obdario.sj.chat.adapter.MessageActionAdapter
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.decoration.GridSpacingItemDecoration
import com.obdario.sj.im.entity.BaseCard
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

public open class EmojiMessageActionDialog(
    context: Context,
    private val targetMessage: ChatMessage<*>?,
    private val position: Int
) : BaseDialog(context), EmojiItemClickListener, OnItemClickListener {

    /**
     * This is null until setListener is called, and a pick made while it is null still dismisses
     * the dialog.
     */
    private var listener: Listener? = null
    /**
     * emojiAdapter backs the quick row, and emojiSwitchAdapter backs the grid of the remaining
     * emojis.
     */
    private val emojiAdapter: EmojiAdapter = EmojiAdapter()
    private val emojiSwitchAdapter: EmojiAdapter = EmojiAdapter()
    private val messageActionAdapter: MessageActionAdapter = MessageActionAdapter()
    private val logger: Logger = Logger(javaClass.getName())
    /**
     * This is the tile appended after the first six emojis. Its opened flag tracks which grid is
     * showing.
     */
    private val switchAction = SwitchActionEntity(
        R.drawable.chat_pop_emoji_more,
        R.drawable.chat_pop_emoji_back
    )

    public companion object {
    }

    override fun createContentView(): View {
        val view: View? = View.inflate(getContext(), R.layout.dialog_chat_action, null)
        return view!!
    }

    public fun setEmojiMode(emojiMode: Boolean) {
        if (emojiMode) {
            val rvEmojiContent = findViewById<RecyclerView>(R.id.rv_emoji_content)
            // INVISIBLE keeps the hidden grid's layout space when switching modes.
            rvEmojiContent.visibility = View.VISIBLE
            val rvMessageAction = findViewById<RecyclerView>(R.id.rv_message_action)
            rvMessageAction.visibility = View.INVISIBLE
            val line = findViewById<View>(R.id.line)
            line.visibility = View.INVISIBLE
        } else {
            val rvEmojiContent = findViewById<RecyclerView>(R.id.rv_emoji_content)
            rvEmojiContent.visibility = View.INVISIBLE
            val rvMessageAction = findViewById<RecyclerView>(R.id.rv_message_action)
            rvMessageAction.visibility = View.VISIBLE
            val line = findViewById<View>(R.id.line)
            line.visibility = View.VISIBLE
        }
        // Keeps the switch tile's state in line with the mode when this is called from outside the
        // tile's click handler.
        switchAction.setOpened(emojiMode)
    }

    private fun setupViews() {
        // This is the spacing between seven columns: the screen width, less DensityUtils.dp of 32
        // and seven times DensityUtils.dp of 40, divided across the 6 gaps. For example, if those
        // calls gave 32 and 40 on a screen 360 wide, the result is (360 − 32 − 280) / 6 = 8.
        val width = ((ChatCardRegistry.screenWidth(getContext()) - DensityUtils.dp(
            getContext(),
            32.0f
        )) - (DensityUtils.dp(getContext(), 40.0f) * 7)) / 6
        findViewById<RecyclerView>(R.id.rv_default_action).apply {
            layoutManager = GridLayoutManager(this.context, 7)
            adapter = emojiAdapter
            addItemDecoration(GridSpacingItemDecoration(7, width, false))
            // With no item animator, the remove and insert pair sent when the switch tile toggles
            // redraws the tile without animation.
            itemAnimator = null
            emojiAdapter.setOnItemChildClickListener(this@EmojiMessageActionDialog)
            emojiAdapter.setNewData(ArrayList<ListItem>().apply {
                // The repository must hold at least six emojis. The quick row takes indices 0 to 5
                // and the second grid takes the rest, so each emoji appears once across the two
                // grids.
                addAll(EmojiHelper.getRepository().getEmojis().subList(0, 6))
                add(switchAction)
            })
        }
        findViewById<RecyclerView>(R.id.rv_emoji_content).apply {
            layoutManager = GridLayoutManager(this.context, 7)
            adapter = emojiSwitchAdapter
            addItemDecoration(GridSpacingItemDecoration(7, width, 0, false))
            emojiSwitchAdapter.setOnItemChildClickListener(this@EmojiMessageActionDialog)
            val emojis = EmojiHelper.getRepository().getEmojis()
            // Starts at index 6 to match the quick row's cut.
            emojiSwitchAdapter.setNewData(emojis.subList(6, emojis.size).toMutableList<ListItem>())
        }
        findViewById<RecyclerView>(R.id.rv_message_action).apply {
            layoutManager = GridLayoutManager(this.context, 4)
            adapter = messageActionAdapter
            addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    DensityUtils.dp(this.context, 16.0f), 0, false
                )
            )
        }
        // Only a BaseCard supplies the underlying Message. Any other targetMessage, or null,
        // leaves the action grid empty and without a click listener.
        val message: Message? = if (targetMessage is BaseCard<*>) (targetMessage as BaseCard<*>).getMessage() else null
        if (message != null) {
            // For a chat room message, both emoji rows and the divider are hidden and only the
            // default actions are offered.
            if (message.getConversationType().getValue() == Conversation.ConversationType.CHATROOM.getValue()) {
                findViewById<RecyclerView>(R.id.rv_default_action).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.rv_emoji_content).setVisibility(View.GONE)
                findViewById<View>(R.id.line).setVisibility(View.GONE)
                messageActionAdapter.setNewData(MessageActionProvider.defaultActions())
            } else {
                messageActionAdapter.setNewData(
                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        // The third flag is true only for the user's own text messages, and the
                        // fourth only for messages someone else sent.
                        val isText = message.getObjectName() == "RC:TxtMsg"
                        // With no current user, the uid is null, so this comparison is false
                        // unless the sender id is also null.
                        val isSender = UserManager.INSTANCE.currentUser?.uid == message.getSenderUserId()
                        MessageActionProvider.buildActions(
                            isText,
                            isSender,
                            UserManager.INSTANCE.currentUser?.uid == message.getSenderUserId() && message.getObjectName() == "RC:TxtMsg",
                            UserManager.INSTANCE.currentUser?.uid != message.getSenderUserId()
                        )
                    } else {
                        // Group chats cover every type other than chat room and private. An
                        // expired recall window clears the own-or-manageable flag and the own-text
                        // flag, whatever the sender or permission.
                        val isExpired = ChatListNativeFragment.Companion.isRecallExpired(message)
                        val isText = message.getObjectName() == "RC:TxtMsg"
                        val isOwnOrManageable =
                            (!ChatListNativeFragment.Companion.isRecallExpired(message) && UserManager.INSTANCE.currentUser?.uid == message.getSenderUserId()) ||
                                (!ChatListNativeFragment.Companion.isRecallExpired(message) && ChatListNativeFragment.Companion.hasManagePermission())
                        val hasManagePermission = ChatListNativeFragment.Companion.hasManagePermission()
                        val isOwnText = message.getObjectName() == "RC:TxtMsg" &&
                            UserManager.INSTANCE.currentUser?.uid == message.getSenderUserId() &&
                            !ChatListNativeFragment.Companion.isRecallExpired(message)
                        MessageActionProvider.buildGroupActions(
                            isExpired,
                            isText,
                            isOwnOrManageable,
                            hasManagePermission,
                            isOwnText,
                            UserManager.INSTANCE.currentUser?.uid != message.getSenderUserId()
                        )
                    }
                )
            }
            messageActionAdapter.setOnItemClickListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the action grid is handled here. The dialog's own position field, not the tapped
        // index, is passed on.
        if (adapter is MessageActionAdapter) {
            logger.log("itemClick", "messageAction", adapter.getItem(position))
            listener?.onActionSelected(
                adapter.getItem(position) as ActionEntity,
                targetMessage,
                this.position
            )
            dismiss()
        }
    }

    override fun onEmojiChildClick(adapter: BaseQuickAdapter<*, *>, view: View, childPosition: Int) {
        if (adapter is EmojiAdapter) {
            when (view.getId()) {
                R.id.iv_action -> {
                    // The tapped item is cast to SwitchActionEntity, so iv_action must belong only
                    // to the switch tile.
                    val action = adapter.getItem(childPosition) as SwitchActionEntity
                    action.setOpened(!action.isOpened())
                    logger.log("itemClick", "action", "isOpenEmoji", action.isOpened())
                    setEmojiMode(action.isOpened())
                    // Removing and reinserting the same position makes the adapter rebind the tile
                    // so it shows its new state.
                    adapter.notifyItemRemoved(childPosition)
                    adapter.notifyItemInserted(childPosition)
                    Analytics.builder("zmsj_main").run { 
                        this.event("zmsj_main_word_press")
                        this.label("more_emoji")
                        this.track()
                    }
                }
                R.id.iv_emoji -> {
                    logger.log("itemClick", "emoji", adapter.getItem(childPosition))
                    // position here is the dialog's field, because the tapped index is
                    // childPosition.
                    listener?.onEmojiSelected(
                        adapter.getItem(childPosition) as EmojiEntity,
                        targetMessage,
                        position
                    )
                    dismiss()
                }
            }
        }
    }

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public fun setListener(listener: Listener): EmojiMessageActionDialog {
        this.listener = listener
        return this
    }


    public interface Listener {
        public fun onActionSelected(action: ActionEntity, message: ChatMessage<*>?, position: Int)

        public fun onEmojiSelected(emoji: EmojiEntity, message: ChatMessage<*>?, position: Int)
    }
}
