package unnamed;

import org.java_websocket.exceptions.InvalidDataException;

/**
 * Frame-level contract. handleFrame and processFrame may reject a frame by throwing
 * InvalidDataException.
 */
public interface WebSocket {
    void sendFrame(h63 frame);

    boolean isValidProtocol(String protocol);

    boolean isValidExtension(String extension);

    String getExtension();

    String getProtocol();

    void reset();

    WebSocket copy();

    void handleFrame(h63 frame) throws InvalidDataException;

    void processFrame(h63 frame) throws InvalidDataException;

    @Override
    String toString();
}
