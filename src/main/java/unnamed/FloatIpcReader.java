/*
 * Returns the boxed float under "leb_ipc_value", or 0 when the key is absent.
 */
package unnamed;

import android.os.Bundle;

public class FloatIpcReader implements IpcReader {
    @Override
    public Object readFloat(Bundle data) {
        return data.getFloat("leb_ipc_value");
    }
}
