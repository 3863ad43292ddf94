/*
 * Extends the Java-WebSocket client so that each connection, handshake, message, ping and close
 * event is logged under a per-instance sessionId and then, if a WsClientCallback has been set,
 * forwarded to it. WsChannel installs that callback with setCallback() before connect() is called,
 * and relies on the forwarded open, close, error, message and pong events. Where the superclass
 * does work of its own, the override calls super before forwarding, and close() is narrowed to a
 * normal-closure close with a fixed reason.
 */
package com.qihoo.videocloud.webrtc.ws;

import com.qihoo.livecloud.tools.Logger;
import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.exceptions.InvalidDataException;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;

public class WsClient extends WebSocketClient {
    public static String TAG = "WebRTCJava_WsClient";
    /**
     * Tag built from the creation time in milliseconds; for example 12345 gives " [12345]". It
     * prefixes every log line here and is exposed through getSessionId() for WsChannel's logs.
     */
    public final String sessionId;
    /**
     * Host part of the server URI, used only in log lines; the one-argument constructor leaves it
     * null, so those logs show null.
     */
    public String url;

    /**
     * Empty default bodies let a subclass override only the events it needs. Both the short close
     * hooks and the onWebsocket* close hooks are mirrored, so one close can reach a subclass
     * through both.
     */
    public static abstract class WsClientCallback {

        public void onOpen(ServerHandshake handshakedata) {
        }

        public void onMessage(String message) {
        }

        public void onMessage(ByteBuffer bytes) {
        }

        public void onClose(int code, String reason, boolean remote) {
        }

        public void onCloseInitiated(int code, String reason) {
        }

        public void onClosing(int code, String reason, boolean remote) {
        }

        public void onError(Exception ex) {
        }

        public void onWebsocketPing( WebSocket conn, Framedata f ) {
        }

        public void onWebsocketPong( WebSocket conn, Framedata f ) {
        }

        public void onWebsocketCloseInitiated(WebSocket conn, int code, String reason) {
        }

        public void onWebsocketClosing(WebSocket conn, int code, String reason, boolean remote) {
        }
    }

    /**
     * Null until setCallback(); each forwarding method checks it, so events before then are only
     * logged.
     */
    public WsClientCallback wsClientCallback;

    public WsClient( URI serverUri ) {
        super(serverUri);
        sessionId = " [" + String.valueOf(System.currentTimeMillis())+"]";
        RtcLogger.i(TAG, sessionId , " [WsClient] serverUri="+serverUri.toString());
    }

    public WsClient( URI serverUri , Draft protocolDraft ) {
        super(serverUri, protocolDraft);
        url = serverUri.getHost();
        sessionId = " [" + String.valueOf(System.currentTimeMillis())+"]";
        RtcLogger.i(TAG, sessionId , " [WsClient] serverUri="+serverUri.toString());
    }

    /**
     * Every no-argument close, including the one from WsChannel.stop(), sends this fixed reason
     * text in the close frame.
     */
    @Override
    public void close() {
        RtcLogger.i(TAG, sessionId, " do close ... ");
        // 1000: normal closure
        super.close(1000, "user trigger close");
    }

    @Override
    public void connect() {
        RtcLogger.i(TAG, sessionId , " do connect ..." );
        super.connect();
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onCloseInitiated(int code, String reason) {
        RtcLogger.i(TAG, sessionId, " [onCloseInitiated] code=" + code +", url: " + url + " reason=" + reason);
        // The superclass runs first, so its own handling finishes before the callback sees the
        // event.
        super.onCloseInitiated(code, reason);
        if (wsClientCallback != null) {
            wsClientCallback.onCloseInitiated(code, reason);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        RtcLogger.i(TAG, sessionId, " [onClose] Connection closed by " + (remote ? "remote peer" : "us") + " Code: " + code + " Reason: " + reason + ", url: " + url);
        // No super call here: onClose is abstract in WebSocketClient, as are onOpen, onError and
        // onMessage(String).
        if (wsClientCallback != null) {
            wsClientCallback.onClose(code, reason, remote);
        }
    }

    @Override
    public void onClosing(int code, String reason, boolean remote) {
        RtcLogger.i(TAG, sessionId, " [onClosing] code=" + code + " reason=" + reason + " remote=" + remote);
        super.onClosing(code, reason, remote);
        if (wsClientCallback != null) {
            wsClientCallback.onClosing(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Logged through Logger rather than RtcLogger, as two lines: first the host, then the
        // exception message.
        Logger.e(TAG, sessionId, " url: " + url);
        Logger.e(TAG, sessionId, " [onError] " + ex.getMessage());
        if (wsClientCallback != null) {
            wsClientCallback.onError(ex);
        }
    }

    @Override
    public void onMessage(String message) {
        RtcLogger.i(TAG, sessionId, " [onMessage] " + message);
        if (wsClientCallback != null) {
            wsClientCallback.onMessage(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        RtcLogger.i(TAG, sessionId, " [onMessage]");
        super.onMessage(bytes);
        if (wsClientCallback != null) {
            wsClientCallback.onMessage(bytes);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata)  {
        RtcLogger.i(TAG, sessionId, " [onOpen] connection");
        if (wsClientCallback != null) {
            wsClientCallback.onOpen(handshakedata);
        }
    }

    @Override
    public void onWebsocketPing( WebSocket conn, Framedata f ) {
        RtcLogger.v(TAG, sessionId , " onWebsocketPing" );
        // The superclass answers the ping with a pong frame, so this call must stay; without it
        // server pings would go unanswered.
        super.onWebsocketPing(conn, f);
        if (wsClientCallback != null) {
            wsClientCallback.onWebsocketPing(conn,f);
        }
    }

    @Override
    public void onWebsocketPong( WebSocket conn, Framedata f ) {
        RtcLogger.v(TAG, sessionId , " onWebsocketPong" );
        // WsChannel's adapter uses this forwarded event to stamp tsRecvLastPong.
        super.onWebsocketPong(conn, f);
        if (wsClientCallback != null) {
            wsClientCallback.onWebsocketPong(conn,f);
        }
    }

    @Override
    public void onWebsocketCloseInitiated(WebSocket conn, int code, String reason) {
        RtcLogger.i(TAG, sessionId , " [onWebsocketCloseInitiated] conn"+conn.toString()+" code="+code+" reason="+reason);
        // WebSocketClient relays this to onCloseInitiated, so for one close the callback receives
        // both onCloseInitiated and onWebsocketCloseInitiated.
        super.onWebsocketCloseInitiated(conn, code, reason);
        if (wsClientCallback != null) {
            wsClientCallback.onWebsocketCloseInitiated(conn, code, reason);
        }
    }

    @Override
    public void onWebsocketClosing(WebSocket conn, int code, String reason, boolean remote) {
        RtcLogger.i(TAG, sessionId , " [onWebsocketClosing] conn"+conn.toString()+" code="+code+" reason="+reason+" remote="+remote);
        // WebSocketClient relays this to onClosing, so the callback receives both onClosing and
        // onWebsocketClosing for the same close.
        super.onWebsocketClosing(conn, code, reason, remote);
        if (wsClientCallback != null) {
            wsClientCallback.onWebsocketClosing(conn, code, reason, remote);
        }
    }

    @Override
    public void onWebsocketHandshakeSentAsClient( WebSocket conn, ClientHandshake request ) throws InvalidDataException {
        RtcLogger.i(TAG, sessionId , " onWebsocketHandshakeSentAsClient" );
        super.onWebsocketHandshakeSentAsClient(conn, request);
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        RtcLogger.i(TAG, sessionId , " onWebsocketHandshakeReceivedAsServer" );
        // Logs, then returns the superclass's handshake builder unchanged.
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) throws InvalidDataException {
        RtcLogger.i(TAG, sessionId , " onWebsocketHandshakeReceivedAsClient" );
        super.onWebsocketHandshakeReceivedAsClient(conn, request, response);
    }

    @Override
    public void send(String text) {
        // The full outgoing text is logged at info level before it is sent.
        RtcLogger.i(TAG, sessionId , " [send] "+text );
        super.send(text);
    }

    @Override
    public void sendPing() {
        // Logged at verbose level, like the ping and pong receive logs.
        RtcLogger.v(TAG, sessionId , " send ping ... " );
        super.sendPing();
    }

    public void setCallback(WsClientCallback callback) {
        // Replaces any earlier callback; only the latest one receives events.
        this.wsClientCallback = callback;
    }
}
