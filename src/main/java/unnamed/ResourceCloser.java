/*
 * Static helpers that close a file connection, stream, HTTP connection or record store. Each one
 * skips null and drops any exception from the close, so callers can use them in cleanup code
 * without their own try blocks.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ResourceCloser {

    public static void close(final FileConnection fc) {
        if (fc != null) {
            try {
                fc.close();
            } catch (IOException e) {
            }
        }
    }

    public static void close(final InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static void close(final OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

    public static void close(final HttpConnection hc) {
        if (hc != null) {
            try {
                hc.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Calls closeRecordStore at most 20 times. The first RecordStoreException ends the loop and is
     * dropped, so a store opened more than 20 times is left open after this call.
     */
    public static void close(final RecordStore rs) {
        if (rs != null) {
            // Close repeatedly, since each open of the store needs its own close;
            // stops once the store reports it is no longer open
            int attempts = 20;
            try {
                while (attempts-- > 0) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
        }
    }
} // class ResourceCloser
