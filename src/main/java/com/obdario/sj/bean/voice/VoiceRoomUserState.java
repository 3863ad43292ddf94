/*
 * Two constants, JOIN and LEFT, each declared with a lowercase string argument.
 */
package com.obdario.sj.bean.voice;

public enum VoiceRoomUserState {
    JOIN("join"),
    LEFT("left");
    
    VoiceRoomUserState(String value) {
    }
}
