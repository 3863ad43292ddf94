package unnamed;

import android.opengl.EGLContext;

import org.webrtc.EglBase;

public interface EglContextProvider extends EglBase {

    /**
     * Adds access to an Android EGLContext on top of EglBase.Context.
     */
    public interface EglContextSupplier extends EglBase.Context {
        EGLContext getEglContext();
    }
}
