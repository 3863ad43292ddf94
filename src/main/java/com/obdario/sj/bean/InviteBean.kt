/*
 * Pairs an invite code with its url as plain immutable data.
 */
package com.obdario.sj.bean

data class InviteBean(val code: String, val url: String)
