package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Serves a string as an input stream of its UTF-8 bytes, the encoding that the parser reads when
 * the xml declares none.
 */
public final class StateInputSource extends InputStream {

  private byte[] buffer = null;
  private int position = 0;
  private int markPosition = 0;

  public StateInputSource(String string) {
    try {
      this.buffer = string.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("StateInputSource: " + e.getMessage());
    }
  }

  public final int read() throws IOException {
    int b = -1;
    if (position < buffer.length) {
      b = buffer[position] & 0xFF;
      position++;
    }
    return b;
  }

  public final void reset() {
    position = markPosition;
  }

  public final int available() throws IOException {
    return buffer.length - position;
  }

  public final boolean markSupported() {
    return true;
  }

  /**
   * The read limit is ignored; the mark stays valid for the whole buffer.
   */
  public final void mark(int readLimit) {
    markPosition = position;
  }

}
