/*
 * Declares per-connection frame handling and the protocol and extension that are negotiated. It
 * sends and handles frames, checks offered names, reports the chosen ones, and can reset or copy
 * itself. handleFrame and processFrame may throw InvalidDataException on a bad frame.
 */
package unnamed;

import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.Framedata;

public interface WebSocket {
    void sendFrame(Framedata frame);

    boolean isValidProtocol(String protocol);

    boolean isValidExtension(String extension);

    String getExtension();

    String getProtocol();

    void reset();

    WebSocket copy();

    void handleFrame(Framedata frame) throws InvalidDataException;

    void processFrame(Framedata frame) throws InvalidDataException;

    @Override
    String toString();
}
