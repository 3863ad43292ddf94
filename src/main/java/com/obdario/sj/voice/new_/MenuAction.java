/*
 * Names the seven actions a voice-room menu can hand back to its caller.
 */
package com.obdario.sj.voice.new_;

public enum MenuAction {
  INVITE_FRIEND,
  SETTING,
  MINIMIZE,
  QUIT,
  DISCONNECT_VOICE,
  MUTE_USER_VOICE,
  UNMUTE_USER_VOICE
}
