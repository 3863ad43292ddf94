/*
 * Presents an already received HttpBufferedResponse as an HttpURLConnection, so code that reads a
 * connection can use it without network I/O. connect and disconnect do nothing. Each stream call
 * returns a fresh ByteArrayInputStream over the stored output or error bytes, and the status code
 * comes from the response.
 */
package unnamed;

import com.qihoo.sdk.report.HttpBufferedResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BufferedHttpConnection extends HttpURLConnection {

    public final HttpBufferedResponse response;

    public BufferedHttpConnection(URL url, HttpBufferedResponse response) {
        super(url);
        this.response = response;
    }


    @Override
    public final void disconnect() {
    }

    @Override
    public final InputStream getErrorStream() {
        if (response == null || response.getError() == null) {
            return null;
        }
        // A new stream is built per call, so each caller reads the error bytes from the start.
        return new ByteArrayInputStream(response.getError());
    }

    @Override
    public final InputStream getInputStream() {
        if (response == null || response.getOutput() == null) {
            return null;
        }
        return new ByteArrayInputStream(response.getOutput());
    }

    @Override
    public final int getResponseCode() {
        if (response == null) {
            // With no response object at all, 600 is returned, a value outside the standard HTTP
            // range of 100 to 599.
            return 600;
        } else {
            return response.getResponseCode();
        }
    }

    @Override
    public final boolean usingProxy() {
        return false;
    }

    @Override
    public final void connect() throws IOException {
    }
}
