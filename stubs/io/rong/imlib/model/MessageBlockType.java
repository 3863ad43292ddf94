// Stands in for the RongCloud IM SDK (io.rong.*, not served): why a sent message was blocked.
package io.rong.imlib.model;

public enum MessageBlockType {
    UNKNOWN(0), BLOCK_GLOBAL(1), BLOCK_CUSTOM(2), BLOCK_THIRD_PATY(3);

    public final int value;

    MessageBlockType(int value) {
        this.value = value;
    }

    public static MessageBlockType valueOf(int value) {
        for (MessageBlockType type : values()) {
            if (type.value == value) return type;
        }
        return UNKNOWN;
    }
}
