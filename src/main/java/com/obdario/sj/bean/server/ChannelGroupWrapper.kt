/*
 * Pairs a type string with an optional channel group; toString prints both.
 */
package com.obdario.sj.bean.server

data class ChannelGroupWrapper(val type: String, val channel_group: ChannelGroupBean?) {
    override fun toString(): String = "ChannelGroupWrapper(type='$type', channel_group=$channel_group)"
}
