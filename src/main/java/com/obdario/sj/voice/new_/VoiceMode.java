/*
 * Two voice-room modes, free and host, as plain constants.
 */
package com.obdario.sj.voice.new_;

public enum VoiceMode {
  MODE_FREE,
  MODE_HOST,
}
