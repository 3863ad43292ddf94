package unnamed

/** The current user's id: the user the IM client is connected as (the login's uid). */
class UserInfoHolder {
    companion object {
        val currentUserId: String? get() = ChatHelper.currentUserId

        val currentUid: String? get() = currentUserId

        fun getUserId(): String? = currentUserId
    }
}
