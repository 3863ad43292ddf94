/*
 * Wraps a WsClient WebSocket connection behind a simpler Callback and a background Handler thread.
 * The constructor builds the client with a "chat" subprotocol, installs an adapter that forwards
 * open, close, error and message events to the supplied Callback, and starts the handler thread.
 * Once constructed, start() connects, sendMsg() and sendPing() act on the socket, reconnect()
 * reopens it and stop() quits the thread and closes the socket. The adapter and reconnect() share
 * the closeReported flag, so each connection reports at most one close, and the adapter records in
 * tsRecvLastPong when the last pong arrived.
 */
package com.qihoo.videocloud.webrtc.ws;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.WebSocket;

public class WsChannel {
    public static final int CONNECTION_LOST_TIMEOUT = 60*1000;
    /**
     * Delay in milliseconds (15000) from a successful open until MSG_WS_PING is delivered to
     * eventHandler.
     */
    public static final int WS_PING_INTERNAL = 15 * 1000;
    public static final int MSG_WS_PING = 1000;

    public static String TAG = "[WebRTCJava_ws_channel]";
    public WsClient client;
    public EventHandler eventHandler;
    public String mUri = "";
    /**
     * Wall-clock milliseconds of the latest pong, written on the socket's thread; volatile so
     * another thread reading it sees the newest value. Stays 0 until the first pong.
     */
    public volatile long tsRecvLastPong = 0;
    /**
     * Set once a close has been passed to the Callback and cleared only by reconnect(), so a
     * repeated onClose on the same connection is dropped.
     */
    private volatile boolean closeReported = false;

    public abstract static class Callback {
        public void onOpen(String remoteAddr) {}
        public void onClose(int code, String reason, boolean remote) {}
        public void onError(Exception ex) {}
        public void onMessage(String message) {}
        public void onMessage(ByteBuffer message) {}
    }

    public WsChannel(String uri, final Callback cb) {
        super();
        String sessionId = "";

        try {
            mUri = uri;

            // Offers one subprotocol, "chat", in the handshake; the draft gets an empty extension
            // list.
            List<IProtocol> subProtocol = new ArrayList<>();
            subProtocol.add(new Protocol("chat"));

            Draft_6455 draft = new Draft_6455(Collections.emptyList(), subProtocol);
            // If uri is malformed, new URI throws before client is assigned, so client and
            // eventHandler both stay null, sendMsg returns false and the other public methods do
            // nothing. The connection-lost timeout set below is in seconds in Java-WebSocket, so
            // 15 means 15 s.
            client = new WsClient(new URI(uri), draft);

            // set connection lost timeout.
            client.setConnectionLostTimeout(15);

            // Installed before connect() can run, so no event arrives without it; it reads and
            // writes the outer mUri, closeReported, tsRecvLastPong and eventHandler.
            client.setCallback(new WsClient.WsClientCallback(){
                // Holds its own copy of cb.
                private Callback callback = cb;

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    super.onOpen(handshakedata);
                    String remoteAddress = (client.getConnection() == null) ? "null" : client.getConnection().getRemoteSocketAddress().toString();
                    if (callback != null) {
                        callback.onOpen(remoteAddress);
                    }

                    // Removing first keeps at most one MSG_WS_PING queued; an open after reconnect
                    // replaces the old pending message with one due 15000 ms later.
                    if (eventHandler != null) {
                        eventHandler.removeMessages(MSG_WS_PING);
                        eventHandler.sendEmptyMessageDelayed(MSG_WS_PING, WS_PING_INTERNAL);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    // Example: if two onClose events arrive for one connection, callback.onClose
                    // runs once; after reconnect() clears the flag, the next close is reported
                    // again.
                    if (callback != null && !closeReported) {
                        callback.onClose(code, reason, remote);
                        // 标记关闭已通知，防止多次调用
                        closeReported = true;
                    }
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }

                @Override
                public void onMessage(String message) {
                    super.onMessage(message);
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                }

                @Override
                public void onMessage(ByteBuffer message) {
                    super.onMessage(message);
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                }

                @Override
                public void onWebsocketPing(WebSocket conn, Framedata f) {
                    super.onWebsocketPing(conn, f);
                    RtcLogger.v(TAG, TAG + "，Leo onWebsocketPing, uri: " + mUri);
                }

                @Override
                public void onWebsocketPong(WebSocket conn, Framedata f) {
                    super.onWebsocketPong(conn, f);
                    tsRecvLastPong = System.currentTimeMillis();
                    RtcLogger.v(TAG, TAG + "，Leo onWebsocketPong， tsRecvLastPong： " + tsRecvLastPong + ", uri: " + mUri);
                }
            });

            HandlerThread eventThread = new HandlerThread("wsChannel EventThread", Process.THREAD_PRIORITY_BACKGROUND);
            eventThread.start();
            Looper eventLooper = eventThread.getLooper();
            eventHandler = new EventHandler(eventLooper);


        } catch (URISyntaxException ex) {
            // client is still null here, so the empty sessionId is logged with the parse error.
            RtcLogger.e(TAG, (client == null) ? sessionId : client.getSessionId(), ex.getMessage());
        }
    }

    public void reconnect() {
        if (client != null) {
            closeReported = false;
            client.reconnect();
        }
    }

    public boolean sendMsg(String message) {
        boolean isSuccess = false;

        // Text goes out only while the socket is open; otherwise it is logged as a failed send and
        // false is returned.
        if (client != null && client.isOpen()) {
            client.send(message);
            isSuccess = true;
        } else {

            RtcLogger.e(TAG, (client == null) ? "" : client.getSessionId(), " [send fail] " + message);
        }

        return isSuccess;
    }

    public void sendPing() {
        if (client != null) {
            client.sendPing();
        }
    }

    public void start() {
        if (client != null) {
            client.connect();
        }
    }

    public void stop() {
        // Quits the event thread's looper before closing the socket; the close goes through
        // WsClient.close() with the normal-closure code.
        if (eventHandler != null) {
            eventHandler.removeCallbacks(null);
            eventHandler.getLooper().quit();
        }

        if (client != null) {
            client.close();
        }
    }

    public class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            int what = message.what;
        }
    }
}
