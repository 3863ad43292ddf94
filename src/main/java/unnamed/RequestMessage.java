/*
 * Holds a message with an int code as field 1 and a string name as field 2, each with a flag
 * recording whether it was set. Parsing runs from parseFrom or mergeFrom into readFrom, which
 * fills the fields through the setters; writeTo and computeSerializedSize handle only flagged
 * fields, and the computed size is kept in cachedSize.
 */
package unnamed;

import java.io.IOException;

public final class RequestMessage extends ProtoMessage {
    public boolean codeSet;
    public int code = 0;
    public boolean nameSet;
    public String name = "";
    public int cachedSize = -1;

    public static RequestMessage parseFrom(byte[] bytes) {
        ProtoMessage message = new RequestMessage();
        message.mergeFrom(bytes);
        return (RequestMessage) message;
    }

    @Override
    public int getSerializedSize() {
        // A negative cachedSize means no size has been computed yet, and computeSerializedSize
        // stores the size it finds.
        if (this.cachedSize < 0) {
            computeSerializedSize();
        }
        return this.cachedSize;
    }

    public RequestMessage setCode(int value) {
        // The flag, not the value, decides whether the field is written, so setCode(0) still emits
        // field 1.
        this.codeSet = true;
        this.code = value;
        return this;
    }

    public RequestMessage setName(String value) {
        this.nameSet = true;
        this.name = value;
        return this;
    }

    public RequestMessage readFrom(ProtoReader input) {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left by 3 and combined with the wire type, so 8
            // is field 1 as a varint and 18 is field 2 length-delimited; tag 0 ends the loop.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    setCode(input.readInt32());
                    break;
                case 18:
                    setName(input.readString());
                    break;
                default:
                    // An unknown tag is skipped when parseUnknownField returns true; otherwise
                    // parsing stops and keeps the fields read so far.
                    if (parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public String getName() {
        return this.name;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoReader input) {
        return readFrom(input);
    }

    @Override
    public void writeTo(com.xiaomi.push.c output) throws IOException {
        if (hasCode()) {
            output.a_7(1, getCode());
        }
        if (hasName()) {
            output.a_9(2, getName());
        }
    }

    public boolean hasCode() {
        return this.codeSet;
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasCode()) {
            size = 0 + com.xiaomi.push.c.a(1, getCode());
        }
        if (hasName()) {
            size += com.xiaomi.push.c.a(2, getName());
        }
        this.cachedSize = size;
        return size;
    }

    public boolean hasName() {
        return this.nameSet;
    }

    public int getCode() {
        return this.code;
    }
}
