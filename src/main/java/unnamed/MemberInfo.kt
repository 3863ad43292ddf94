package unnamed

/** A server member's names and avatar as the chat rows show them (cached per conversation by ChatMultiAdapter). */
data class MemberInfo(val uid: String, val nickname: String?, val showName: String?, val icon: String?) {
    /** The name shown: the member's name in the server, else the nickname. */
    val name: String? get() = showName?.takeIf { it.isNotEmpty() } ?: nickname

    val avatar: String? get() = icon
}
