package com.obdario.sj.server.channel.entity

/** A voice channel row (channelType 2, or 4 for a host-mode room); handed to the voice room as its channel. */
class VoiceChannelItem : ChannelItem()
