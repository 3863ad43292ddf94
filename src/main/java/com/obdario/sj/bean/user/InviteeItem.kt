/*
 * Wraps one invitee uid, and toString prints it in single quotes.
 */
package com.obdario.sj.bean.user

data class InviteeItem(
    val invitee_uid: String
) {
    override fun toString(): String {
        return "InviteeItem(invitee_uid='$invitee_uid')"
    }
}
