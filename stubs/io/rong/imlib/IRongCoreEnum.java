// Stands in for the RongCloud IM SDK (io.rong.*, not served): result codes (the IM service answers with these
// numbers) and the reason a chat room ended.
package io.rong.imlib;

/**
 * Lists only a few of the SDK's many result codes, so valueOf turns any code not listed here into
 * UNKNOWN where the SDK would give it a named value.
 */
public interface IRongCoreEnum {
    enum CoreErrorCode {
        SUCCESS(0, "success"),
        UNKNOWN(-1, "unknown error"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        RC_NET_UNAVAILABLE(30002, "IM service unreachable"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        RC_MESSAGE_NOT_FOUND(33001, "message not found"),
        RC_OPERATION_NOT_ALLOWED(33002, "operation not allowed"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_MEDIA_FILE_NOT_FOUND(34002, "media file not found"),
        RC_NOT_CONNECTED(30004, "not connected");

        public final int code;
        public final String msg;

        CoreErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static CoreErrorCode valueOf(int code) {
            for (CoreErrorCode c : values()) {
                if (c.code == code) return c;
            }
            return UNKNOWN;
        }
    }

    enum ChatRoomDestroyType {
        MANUAL, AUTO;

        public String getMessage() {
            return name();
        }
    }
}
