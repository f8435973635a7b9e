package unnamed;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** A very basic EXIF reader library for J2ME platform. Can read only JPEG-compressed EXIF files. */
public final class ExifReader {

  /**
   * The message is dropped; callers only see that a Throwable was thrown.
   */
  private void check(boolean condition, String message) throws Throwable {
    if (!condition) {
      throw new Throwable();
    }
  }

  private static byte[] copyBytes(byte[] buffer, int offset, int length) {
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++) {
      result[i] = buffer[offset + i];
    }
    return result;
  }

  /**
   * Maps a signed byte to 0..255, for example -40 becomes 216.
   */
  private static int unsignedByte(byte value) {
    return value >= 0 ? (int)value : (int)value + 256;
  }

  private int readUnsignedShort(byte[] buffer, int offset, boolean isMsbFirst) {
    if (isMsbFirst) {
      // read MSB first
      return unsignedByte(buffer[offset]) * 256 +
          unsignedByte(buffer[offset + 1]);
    } else {
      return unsignedByte(buffer[offset + 1]) * 256 +
          unsignedByte(buffer[offset]);
    }
  }

  private int readUnsignedInt(byte[] buffer, int offset, boolean isMsbFirst) {
    if (isMsbFirst) {
      // read MSB first
      return unsignedByte(buffer[offset + 0]) * 256 * 256 * 256 +
          unsignedByte(buffer[offset + 1]) * 256 * 256 +
          unsignedByte(buffer[offset + 2]) * 256 +
          unsignedByte(buffer[offset + 3]);
    } else {
      // Little-endian: bytes 0x2A,0x00,0x00,0x00 give 42. Values from 0x80000000 up wrap to
      // negative ints.
      return unsignedByte(buffer[offset + 3]) * 256 * 256 * 256 +
          unsignedByte(buffer[offset + 2]) * 256 * 256 +
          unsignedByte(buffer[offset + 1]) * 256 +
          unsignedByte(buffer[offset + 0]);
    }
  }

  /**
   * Byte size of one component per TIFF format code 0..12; index 0 is unused.
   */
  private static final int[] formatSizes = {
    0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8
  };

  public String make = "unknown";

  /** Tries to load JPEG EXIF metadata from the file. Never throws, will silently leave
   * its output unchanged if it fails. */
  public final void readJpegFile(String path) {
    FileConnection connection = null;
    DataInputStream input = null;
    try {
      connection = (FileConnection) Connector.open(path, Connector.READ);
      input = connection.openDataInputStream();
      // check JPEG SOI marker
      check(input.readByte() == -1, "Invalid byte #1.");
      // -1 and -40 are the bytes 0xFF 0xD8, the JPEG start-of-image marker.
      check(input.readByte() == -40, "Invalid M_SOI marker.");
      while (true) {
        // check JPEG segment marker
        byte marker = -1;
        // Skips up to seven 0xFF fill bytes before a marker byte; the check inside can never fail
        // because i is always below 7 there.
        for (int i = 0; i < 7; i++) {
          marker = input.readByte();
          if (marker != -1) {
            break;
          }
          check(i < 7, "Excessive padding.");
        }
        // read block length
        byte lengthMsb = input.readByte();
        byte lengthLsb = input.readByte();
        int blockLength = unsignedByte(lengthMsb) * 256 +
            unsignedByte(lengthLsb);
        // The length counts its own two bytes, so anything below 2 is malformed.
        check(blockLength > 1, "Invalid block length.");
        switch (marker) {
          // -0x1F is 0xE1, -0x26 is 0xDA and -0x27 is 0xD9.
          case -0x1F:  // APP1
          {
            check(blockLength < 65536, "EXIF block exceeds max length.");
            // read segment and parse
            byte[] segment = new byte[blockLength];
            // The length bytes are kept at the segment start so offsets match the APP1 layout: tag
            // at 2, TIFF header at 8.
            segment[0] = lengthMsb;
            segment[1] = lengthLsb;
            input.readFully(segment, 2, blockLength - 2);
            // the bytes after the length hold the tag string that identifies an EXIF block
            byte[] exifTag = "Exif".getBytes("UTF-8");
            for (int i = 0; i < exifTag.length; i++) {
              check(exifTag[i] == segment[i + 2],
                  "Invalid EXIF tag.");
            }
            // Only the first APP1 block is parsed, whether or not it yields a make.
            parseExifSegment(segment);
            return;
          }
          case -0x26:  // SOS
            return;
          case -0x27:  // EOI
            return;
          default:
            // skip the entire block
            input.skipBytes(blockLength - 2);
            break;
        }
      }
    } catch (Throwable e) {
      // any failure leaves the output unchanged
    } finally {
      ResourceCloser.close(input);
      ResourceCloser.close(connection);
    }
  }

  private void parseExifSegment(byte[] exifSegment)
      throws UnsupportedEncodingException, Throwable {
    boolean isMsbFirst;
    // Bytes 8..9 give TIFF byte order: "II" little-endian, "MM" big-endian.
    String bytesOrderTag = new String(copyBytes(exifSegment, 8, 2), "UTF-8");
    if (bytesOrderTag.compareTo("II") == 0) {
      isMsbFirst = false;
    } else if (bytesOrderTag.compareTo("MM") == 0) {
      isMsbFirst = true;
    } else {
      isMsbFirst = false;
      check(false, "Invalid byte ordering tag.");
    }
    // 42 is the TIFF magic number that follows the byte-order mark.
    check(readUnsignedShort(exifSegment, 10, isMsbFirst) == 42,
        "Invalid EXIF tag value.");
    // note offests are relative to the TIFF header in the file,
    // that is located 8 bytes away from the segment start
    int offset = 8 + readUnsignedInt(exifSegment, 12, isMsbFirst);
    parseIfd(exifSegment, offset, isMsbFirst);
  }

  private void parseIfd(byte[] exifSegment, int offset, boolean isMsbFirst)
      throws UnsupportedEncodingException, Throwable {
    // read the directory entries
    int count = readUnsignedShort(exifSegment, offset, isMsbFirst);
    offset += 2;
    // This is the IFD size relative to the IFD start, not an absolute position, so the check below
    // only bounds the entry table loosely.
    int dataBegin = 2 + 12 * count;
    check(dataBegin < exifSegment.length,
        "Invalid data begin position.");
    for (int i = 0; i < count; i++) {
      int tag = readUnsignedShort(exifSegment, offset, isMsbFirst);
      offset += 2;
      int format = readUnsignedShort(exifSegment, offset, isMsbFirst);
      offset += 2;
      int componentCount = readUnsignedInt(exifSegment, offset, isMsbFirst);
      offset += 4;
      // values of up to 4 bytes are stored in place of the offset
      int entryOffset = offset;
      int valueOffset = readUnsignedInt(exifSegment, offset, isMsbFirst);
      offset += 4;
      // Formats 12 and above are skipped; format 0 passes and gives a zero byte count.
      if (format < 0 || format >= 12) {
        continue;
      }
      // Example: ASCII (format 2) with 6 components takes 6 bytes, so the value lives at the
      // offset.
      int byteCount = componentCount * formatSizes[format];
      if (byteCount > 4) {
        // the stored offset comes relative to the TIFF header,
        // not to the segment start, so adjust it
        entryOffset = valueOffset + 8;
        int endPosition = entryOffset + byteCount;
        // Entries whose data would run past the segment are skipped rather than failing the parse.
        if (endPosition > exifSegment.length || entryOffset < dataBegin) {
          continue;
        }
      }
      switch (format) {
        case 2:
          // strip trailing null terminators
          while ((byteCount > 0) &&
              (exifSegment[entryOffset + byteCount - 1] == 0)) {
            byteCount--;
          }
          String text = new String(
              copyBytes(exifSegment, entryOffset, byteCount), "UTF-8");
          // we know the fields of interest, so just collect this
          // very basic info
          switch (tag) {
            // Tag 0x010F holds the camera make; the last matching entry wins.
            case 0x0000010F:  // manufacturer
              make = text.trim();
              break;
          }
          break;
      }
    }
  }

}
