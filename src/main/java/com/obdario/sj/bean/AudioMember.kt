/*
 * Nickname and icon of one entry in CardData's audio_member list.
 */
package com.obdario.sj.bean

data class AudioMember(val nickname: String,val icon: String)
