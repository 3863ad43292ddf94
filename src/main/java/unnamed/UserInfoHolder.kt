package unnamed

/** The current user's id: the logged-in user's uid, else the user the IM client is connected as. */
class UserInfoHolder {
    companion object {
        val currentUserId: String? get() = UserManager.getUserInfo()?.uid ?: ChatHelper.currentUserId

        val currentUid: String? get() = currentUserId

        fun currentUid(): String? = currentUserId

        /** The user whose profile events concern this device's user. */
        fun getTargetId(): String? = currentUserId

        @JvmField
        val INSTANCE = this

        fun getUserId(): String? = currentUserId
    }
}
