/*
 * Reports whether a file begins with the two-byte gzip magic number; only the first two bytes are
 * read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

final class GzipDetector {
    public static boolean isGzip(File file) {
        RandomAccessFile fis = null;
        try {
            fis = new RandomAccessFile(file, "r");
            int head = fis.read() & 0xff;
            // Builds a little-endian 16-bit value, with the first byte low and the second high. On
            // an empty or one-byte file, read() gives -1, which produces 0xff bytes, so the result
            // is false.
            int n = (fis.read() << 8) & 0xff00;
            head = head | n;
            return head == GZIPInputStream.GZIP_MAGIC;
        }  catch (Throwable ex) {
            return false;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
