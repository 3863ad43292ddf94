package com.obdario.sj.server.channel.entity

/**
 * A voice channel in the channel list (channelType 2). It is handed to the voice room as the
 * extra "extra_param", which is why ChannelItem is Serializable.
 */
class VoiceChannelItem : ChannelItem()
