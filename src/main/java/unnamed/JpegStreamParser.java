/*
 * Scans an encoded image's bytes one at a time through a small state machine, counting bytes and
 * recording the offsets of certain markers. Parser state, including bytesRead, lastByte and state,
 * lives in fields. parse can therefore be called again on the same image as it grows: it skips the
 * bytes already read and resumes where it stopped. parseStream reports true only when the scan has
 * not ended and a new marker index was recorded during that call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class JpegStreamParser {
    public final BytePool arrayPool;
    /**
     * Size of the pooled read buffer requested on each parse call, 16 KiB.
     */
    private static final int DATA_BUFFER_SIZE = 16 * 1024;
    /**
     * Bytes consumed across all calls, including skipped segment bodies; parse skips this many
     * before resuming.
     */
    public int bytesRead = 0;
    /**
     * Byte seen on the previous loop step; the second length state reads the high length byte from
     * it.
     */
    public int lastByte = 0;

    public int markerCount = 0;
    public int orientation = 0;
    public int lastIndex = 0;
    public boolean eoiFound;

    /**
     * One of the STATE_ constants. STATE_EOI is terminal and makes parse return false at once.
     */
    public int state = 0;
    private static final int STATE_ILLEGAL = 0;
    private static final int STATE_SOI_BEGIN = 1;
    private static final int STATE_START_OF_IMAGE = 2;
    private static final int STATE_SEGMENT = 3;
    private static final int STATE_SEGMENT_LENGTH_FIRST = 4;
    private static final int STATE_SEGMENT_LENGTH_SECOND = 5;
    private static final int STATE_EOI = 6;

    public JpegStreamParser(BytePool arrayPool) {
        Preconditions.a(arrayPool);
        this.arrayPool = arrayPool;
    }

    public boolean parse(EncodedImageData image) {
        // There is nothing new to scan when the scan has ended or the image holds no bytes beyond
        // those already consumed.
        if (this.state == STATE_EOI || image.getSize() <= this.bytesRead) {
            return false;
        }
        // The stream borrows a 16 KiB array from arrayPool; the close in finally runs on every
        // exit path, including when parsing throws.
        PooledInputStream jpegInputStream =
                new PooledInputStream(
                        image.getInputStream(),
                        arrayPool.get(DATA_BUFFER_SIZE),
                        arrayPool);
        try {
            StreamUtils.skip(jpegInputStream, this.bytesRead);
            return parseStream(jpegInputStream);
        } catch (IOException ioe) {
            ThrowableUtils.propagate(ioe);
            // throw null ends this branch for the compiler; if propagate returned, it would raise
            // a NullPointerException.
            throw null;
        } finally {
            CloseUtils.closeQuietly(jpegInputStream);
        }
    }

    public final boolean parseStream(InputStream inputStream) {
        // The marker index at entry is kept so the return value can tell whether this call
        // recorded a new one.
        int beginIndex = this.lastIndex;
        try {
            int currentByte;
            while (this.state != STATE_EOI && (currentByte = inputStream.read()) != -1) {
                this.bytesRead += 1;
                // The byte after the one that set eoiFound ends the scan: the state becomes
                // terminal, the flag is cleared and false is returned.
                if (this.eoiFound) {
                    this.state = STATE_EOI;
                    this.eoiFound = false;
                    return false;
                }
                switch (this.state) {
                    case STATE_ILLEGAL:
                        // The stream must open with 255 followed by 216; any other first two bytes
                        // end the scan immediately.
                        if (currentByte != 255) {
                            this.state = STATE_EOI;
                        } else {
                            this.state = STATE_SOI_BEGIN;
                        }
                        break;
                    case STATE_SOI_BEGIN:
                        if (currentByte == 216) {
                            this.state = STATE_START_OF_IMAGE;
                        } else {
                            this.state = STATE_EOI;
                        }
                        break;
                    case STATE_START_OF_IMAGE:
                        if (currentByte == 255) {
                            this.state = STATE_SEGMENT;
                        }
                        break;

                    case STATE_SEGMENT:
                        // Repeated 255 bytes keep waiting for a marker byte. A 0 after 255 is not
                        // treated as a marker, so scanning resumes.
                        if (currentByte == 255) {
                            this.state = STATE_SEGMENT;
                        } else if (currentByte == 0) {
                            this.state = STATE_START_OF_IMAGE;
                        } else if (currentByte == 217) {
                            this.eoiFound = true;
                            // bytesRead - 2 is the offset of the 255 before the marker byte. If
                            // the marker is the 10th byte read, bytesRead is 10 and the 255 sits
                            // at zero-based offset 8.
                            recordMarker(this.bytesRead - 2);
                            this.state = STATE_START_OF_IMAGE;
                        } else {
                            if (currentByte == 218) {
                                recordMarker(this.bytesRead - 2);
                            }
                            // Markers for which isSegmentMarker is false carry no length, so only
                            // the others go on to read two length bytes.
                            if (isSegmentMarker(currentByte)) {
                                this.state = STATE_SEGMENT_LENGTH_FIRST;
                            } else {
                                this.state = STATE_START_OF_IMAGE;
                            }
                        }
                        break;
                    case STATE_SEGMENT_LENGTH_FIRST:
                        this.state = STATE_SEGMENT_LENGTH_SECOND;
                        break;
                    case STATE_SEGMENT_LENGTH_SECOND:
                        // The length counts its own two bytes, so only length - 2 body bytes
                        // remain. With lastByte 0x00 and currentByte 0x10, the length is 16 and 14
                        // bytes are skipped.
                        int length = (this.lastByte << 8) + currentByte - 2;
                        StreamUtils.skip(inputStream, length);
                        this.bytesRead += length;
                        this.state = STATE_START_OF_IMAGE;
                        break;
                    default:
                        Preconditions.a(false);
                }
                this.lastByte = currentByte;
            }
        } catch (IOException ioe) {
            ThrowableUtils.propagate(ioe);
            throw null;
        }
        // The first recorded marker sets lastIndex to 0, which equals a fresh parser's entry
        // value, so a call returns true only once a later marker moves lastIndex.
        return state != STATE_EOI && lastIndex != beginIndex;
    }

    /**
     * Returns false for 0x01 and for 0xd0 through 0xd9, and true for every other value.
     */
    public static boolean isSegmentMarker(int current) {
        switch (current) {
            case 0x01:
            case 0xd0:
            case 0xd1:
            case 0xd2:
            case 0xd3:
            case 0xd4:
            case 0xd5:
            case 0xd6:
            case 0xd7:
            case 0xd8:
            case 0xd9:
                return false;
            default:
                return true;
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public boolean isEoiFound() {
        return eoiFound;
    }

    /**
     * Stores the offset in orientation only from the second recorded marker on. lastIndex takes
     * the count before it is incremented, so the first call gives 0 and the second gives 1.
     */
    public final void recordMarker(int offset) {
        if (this.markerCount > 0) {
            this.orientation = offset;
        }
        this.lastIndex = this.markerCount++;
    }
}
