/*
 * Implements CodecSelector; its constructor accepts a nullable EGL context and codec info supplier
 * but stores neither.
 */
package unnamed;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

import org.webrtc.EglBase;

public class CodecSelectorImpl implements CodecSelector {

    public CodecSelectorImpl(@Nullable EglBase.Context codeConfig, @Nullable CodecInfoSupplier<MediaCodecInfo> infoSupplier){
        super();

    }
}
