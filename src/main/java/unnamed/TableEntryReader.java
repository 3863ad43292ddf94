/*
 * Reads one 16-byte table entry, located number entries past fileOffset, as two 4-byte words in
 * the header's byte order: the tag at the start and the value 8 bytes in.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TableEntryReader extends TableEntry {

    public TableEntryReader(RandomReader in, FileHeader header, long fileOffset, int number) throws IOException {
        super();

        ByteBuffer data = ByteBuffer.allocate(4);
        data.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Each entry is 16 bytes long; the second value starts 8 bytes in.
        long dataOffset = fileOffset + number * 16;
        tag = in.readWord(data, dataOffset);
        value = in.readWord(data, dataOffset + data.capacity() * 2);
    }
}
