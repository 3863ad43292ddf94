/*
 * Builds the JSON text of an offer message for signalling, and the constants are the key and value
 * names used in it. genOfferSignal fills one object with routing and credential fields, nests the
 * SDP in an offer object, and returns the serialized string.
 */
package com.qihoo.videocloud.webrtc.signal;

import org.json.JSONObject;

final public class SignalFactory {
    static final public String TAG = "WS_MSG";
    static final public String MESSAGE = "message";
    static final public String OFFER = "offer";
    static final public String ANSWER = "answer";
    static final public String SDP = "sdp";
    static final public String OUTPUT = "outputs";
    static final public String PEERS = "peers";
    static final public String LIST = "list";
    static final public String CANDIDATE = "candidate";
    static final public String KEEPALIVE = "keepalive";
    static final public String TYPE = "type";
    static final public String SUBTYPE = "subtype";
    static final public String FROM = "from";
    static final public String PUBLISH = "publish";
    static final public String TOPIC = "sn";
    static final public String APPNAME = "appname";
    static final public String ACCESSKEY = "ak";
    static final public String RELAY_SN = "relay_sn";
    static final public String UID = "uid";
    static final public String USIGN = "usign";

    static public String genOfferSignal(String userId, int isPub, String sn, String appName, String desc, String relaySn, int streamType, String ak, String usign) {
        try {
            JSONObject outputs = new JSONObject();
            JSONObject offer = new JSONObject();
            JSONObject msg = new JSONObject();

            msg.put(TYPE, MESSAGE);
            msg.put(SUBTYPE, OFFER);
            msg.put(FROM, userId);
            // The flag is true only when isPub is 0, so any other value, such as 1, gives false.
            msg.put(PUBLISH, isPub == 0);
            msg.put(TOPIC, sn);
            msg.put(APPNAME, appName);
            msg.put(ACCESSKEY, ak);
            msg.put(USIGN, usign);

            // stream_type is sent only when it is non-zero, so a value of 0 leaves the key out.
            if (0 != streamType) {
                msg.put("stream_type", streamType);
            }

            // With a non-null relaySn such as "r1", the message gains outputs {dst: "r1"}; with
            // null, outputs is left out.
            if (relaySn != null) {
                outputs.put("dst", relaySn);
                msg.put(OUTPUT, outputs);
            }

            offer.put(TYPE, OFFER);
            offer.put(SDP, desc);

            msg.put(OFFER, offer);

            return msg.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
