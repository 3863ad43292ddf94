/*
 * Holds an invite code, a remaining count and an optional invitee list; a null list prints as
 * null.
 */
package com.obdario.sj.bean.user

data class UserInviteData(
    val my_code: String,
    val remain: Int,
    val list: List<InviteeItem>?
) {
    override fun toString(): String {
        return "UserInviteData(my_code='$my_code', remain=$remain, list=$list)"
    }
}
