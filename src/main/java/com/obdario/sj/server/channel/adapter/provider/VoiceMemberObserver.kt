package com.obdario.sj.server.channel.adapter.provider

import androidx.lifecycle.Observer
import com.obdario.sj.bean.voice.RoomInfoBean

/**
 * Observes the users in one voice channel; [channelId] tells which channel the observer was made
 * for, so that a row can keep or replace it.
 */
abstract class VoiceMemberObserver(val channelId: String) : Observer<List<RoomInfoBean>?>
