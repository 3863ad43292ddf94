package unnamed;

import android.media.MediaCodecInfo;

import androidx.annotation.Nullable;

public class CodecSelectorImpl implements CodecSelector {

    /**
     * Either argument may be null, and the constructor stores neither.
     */
    public CodecSelectorImpl(@Nullable EglBase2.CodecConfig codeConfig, @Nullable CodecInfoSupplier<MediaCodecInfo> infoSupplier){
        super();

    }
}
