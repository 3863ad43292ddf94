package unnamed;

/**
 * What the voice screens hear from RtcManager: the local join, mute changes, who is speaking and
 * who is loudest.
 */
public interface RoomListener {
    void onJoinChannelSuccess(String channel, String uid, String extra, int elapsed);

    void onUserMuteAudio(String channel, String uid, boolean muted);

    void onSpeakerSpeakingChange(String uid, boolean speaking);

    /** The loudest speaker's uid, or "" when nobody speaks. */
    void onMaxVolumeSpeakerChange(String uid);
}
