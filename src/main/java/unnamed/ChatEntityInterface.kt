package unnamed

/**
 * A row of the server sidebar list: its data (a server, a private chat, …) and its row type, which picks
 * the item provider.
 */
interface ChatEntityInterface {
    val msgData: MsgData?
    val itemType: Int
}
