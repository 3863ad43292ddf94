package unnamed

import java.util.UUID

/** Keys under which the option dialogs and switches keep their choice in KVStore. */
object IdProvider {
    @JvmStatic
    val instance: IdProvider get() = this

    /** The server visibility choice (not searchable / searchable / recommended). */
    @JvmStatic
    fun publicSetKey(): String = "server_public_set"

    /** The server join-policy choice. */
    @JvmStatic
    fun joinSetKey(): String = "server_join_set"

    /** The notification switch of one server. */
    @JvmStatic
    fun buildKey(serverId: String): String = "server_msg_remind_$serverId"

    @JvmStatic
    fun saveChecked(key: String, checked: Boolean) {
        KVStore.putBoolean(key, checked)
    }

    /** The current user's post channel notification choice. */
    @JvmStatic
    fun getId(): String = "post_push_type_" + UserInfoHolder.currentUserId.orEmpty()

    /** A fresh key for a choice that lives only while one screen shows it. */
    @JvmStatic
    fun newId(): String = UUID.randomUUID().toString()
}
