/*
 * Static hook that takes an ExoPlayer offload listener and a gapless flag; its body does no work.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;

public final class AudioOffloadHelper {

  public static void setAudioOffloadEnabled(
      ExoPlayer.AudioOffloadListener listener, boolean isGaplessSupported) {
  }
}
