package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ExifOrientationParser {
  public static final  Class<?> TAG = ExifOrientationParser.class;

  public static int readTiffHeader(InputStream is, int length, TiffHeader header) throws IOException {
    if (length <= 8) {
      return 0;
    }

    header.tiffMagic = StreamUtils.readPackedInt(is, 4, false);
    length -= 4;

    // The magic is read with littleEndian false, so each byte-order marker has one fixed value.
    // The first one means little-endian data.
    if (header.tiffMagic != 0x49492A00 && header.tiffMagic != 0x4D4D002A) {
      LogUtils.log(TAG, "Invalid TIFF header");
      return 0;
    }

    header.littleEndian = header.tiffMagic == 0x49492A00;
    header.ifdOffset = StreamUtils.readPackedInt(is, 4, header.littleEndian);
    length -= 4;

    // ifdOffset counts from the header start, and the 8 header bytes are already consumed, so the
    // IFD must start within the remaining length.
    if (header.ifdOffset < 8 || header.ifdOffset - 8 > length) {
      LogUtils.log(TAG, "Invalid offset");
      return 0;
    }

    return length;
  }

  public static int seekToTag(InputStream is, int length, boolean littleEndian, int tag) throws IOException {
    // This needs 2 bytes for the entry count plus at least one 12-byte entry.
    if (length < 14) {
      return 0;
    }

    int totalDirectoryEntries = StreamUtils.readPackedInt(is, 2, littleEndian);
    int totalSize = 2;
    // Each IFD entry is 12 bytes: a 2-byte tag, then 10 bytes of type, count and value that are
    // skipped here. Returns the bytes left after the matching tag, or 0 when it is not found.
    while (totalDirectoryEntries-- > 0 && totalSize + 12 <= length) {
      int entryTag = StreamUtils.readPackedInt(is, 2, littleEndian);
      totalSize += 2;
      if (entryTag == tag) {
        return length - totalSize;
      }
      is.skip(10);
      totalSize += 10;
    }
    return 0;
  }

  public static int readOrientationValue(InputStream is, int length, boolean littleEndian) throws IOException {
    // This is the rest of the entry: 2 bytes of type, 4 of count and 4 of value.
    if (length < 10) {
      return 0;
    }

    // type
    int fieldType = StreamUtils.readPackedInt(is, 2, littleEndian);
    // Type 3 is the TIFF SHORT type. Orientation must hold exactly one such value.
    if (fieldType != 3) {
      return 0;
    }

    // component count
    int valueCount = StreamUtils.readPackedInt(is, 4, littleEndian);
    if (valueCount != 1) {
      return 0;
    }

    return StreamUtils.readPackedInt(is, 2, littleEndian);
  }

  // CHECKSTYLE:OFF

  /**
   * Parse the given InputStream for Exif orientation
   *
   * @param is     InputStream to be parsed for Exif orientation
   * @param length of the InputStream
   * @return Orientation parsed from the InputStream
   * @throws IOException
   */
  public static int parseOrientation(InputStream is, int length) throws IOException {

    // A reference to the TIFF header of the TIFF contents
    TiffHeader tiffHeader = new TiffHeader();

    // Any malformed or truncated input gives 0, which getRotationDegrees maps to 0 degrees.
    length = readTiffHeader(is, length, tiffHeader);
    if (length == 0) {
      return 0;
    }

    // check if skipping to the offset
    int offsetToIfd = tiffHeader.ifdOffset - 8;

    if (offsetToIfd > length) {
      return 0;
    }
    // skip to the start of the IFD
    is.skip(offsetToIfd);

    // 0x0112 is the Exif Orientation tag.
    length = seekToTag(is, length - offsetToIfd, tiffHeader.littleEndian, 0x0112);
    if (length == 0) {
      return 0;
    }

    return readOrientationValue(is, length, tiffHeader.littleEndian);
  }

  /**
   * Return the necessary degree of rotation based on Exif orientation value.
   * @param orientation The Exif orientation value.
   * @return Degrees of rotation necessary to display the image upright
   */
  public static int getRotationDegrees(int orientation) {
    // Mirrored orientations and unknown values also give 0.
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90: return 90;
      case ExifInterface.ORIENTATION_ROTATE_180: return 180;
      case ExifInterface.ORIENTATION_ROTATE_270: return 270;
      default: return 0;
    }
  }

  // CHECKSTYLE:ON

  /**
   * Simple class to hold onto the TIFF header contents
   */
  public static class TiffHeader {
    // The magic value from the header
    public int tiffMagic;

    // If {@code true}, then the TIFF contents is
    // stored in little endian.
    public boolean littleEndian;

    // The offset for the position of the IFD
    // starting from the beginning of the header
    public int ifdOffset;
  }
}
