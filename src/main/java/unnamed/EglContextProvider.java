package unnamed;

import android.opengl.EGLContext;

public interface EglContextProvider extends EglBase2 {

    /**
     * Adds access to an Android EGLContext on top of EglBase2.CodecConfig.
     */
    public interface EglContextSupplier extends EglBase2.CodecConfig {
        EGLContext getEglContext();
    }
}
