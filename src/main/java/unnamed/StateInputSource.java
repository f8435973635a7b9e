package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the characters of a string as an input stream; each read returns one UTF-16 char value,
 * so chars above 255 are not truncated to bytes.
 */
public final class StateInputSource extends InputStream {

  private StringBuffer buffer = null;
  private int position = 0;
  private int markPosition = 0;

  public StateInputSource(String string) {
    this.buffer = new StringBuffer(string);
  }

  public final int read() throws IOException {
    int b = -1;
    if (position < buffer.length()) {
      b = buffer.charAt(position);
      position++;
    }
    return b;
  }

  public final void reset() {
    position = markPosition;
  }

  public final int available() throws IOException {
    return buffer.length() - position;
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
