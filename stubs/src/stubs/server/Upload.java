/*
 * Stand-in for the service's server (not part of the phone client): one media upload as the
 * stand-in server rebuilds it from the phone's signed chunks.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

/** An upload begun by beginmediauploadrequest; all access is synchronized by the server. */
final class Upload implements Serializable {

  /** The media GUID (lower case, as the phone writes it back). */
  final String id = UUID.randomUUID().toString();
  /** The control value handed out with the id; the phone sends it back unchanged. */
  final String control = UUID.randomUUID().toString().replace("-", "");
  final Account owner;
  final String sourceFileName;
  final String mimeType;
  final byte[] data;
  private final BitSet received;
  /** The rebuilt file once every byte has arrived, else null. */
  File file;
  int chunks;
  int badChunks;

  Upload(Account owner, String sourceFileName, String mimeType, int length) {
    this.owner = owner;
    this.sourceFileName = sourceFileName == null ? "" : sourceFileName;
    this.mimeType = mimeType;
    this.data = new byte[length];
    this.received = new BitSet(length);
  }

  /** The file's own name: the last part of the phone's file URL. */
  String fileName() {
    String name = sourceFileName;
    int slash = name.lastIndexOf('/');
    if (slash >= 0) {
      name = name.substring(slash + 1);
    }
    return Wire.safeName(name.isEmpty() ? id + ".jpg" : name);
  }

  void store(int offset, byte[] chunk, int from, int length) {
    System.arraycopy(chunk, from, data, offset, length);
    received.set(offset, offset + length);
    chunks++;
  }

  boolean isComplete() {
    return received.nextClearBit(0) >= data.length;
  }

  /** The ranges still missing, each as {offset, length}. */
  List<int[]> missing() {
    List<int[]> ranges = new ArrayList<>();
    int start = received.nextClearBit(0);
    while (start < data.length) {
      int end = received.nextSetBit(start);
      if (end < 0) {
        end = data.length;
      }
      ranges.add(new int[] {start, end - start});
      start = received.nextClearBit(end);
    }
    return ranges;
  }

  /** Writes the rebuilt file under folder once it is complete (only once). */
  void rebuild(File folder) throws IOException {
    if (file != null || !isComplete()) {
      return;
    }
    File dir = new File(folder, id);
    Files.createDirectories(dir.toPath());
    File f = new File(dir, fileName());
    Files.write(f.toPath(), data);
    file = f;
  }
}
