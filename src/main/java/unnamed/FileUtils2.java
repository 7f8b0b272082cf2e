package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class FileUtils2 {

    /**
     * Moves by rename, or else by copy followed by delete. Any existing dest is deleted first.
     * Returns true even when deleting the source after a copy fails, so the source can remain.
     */
    public static boolean moveFile(File src, File dest) {
        if (dest.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                dest.delete();
            } catch (Exception ignored) {
            }
        }

        boolean renamed = false;
        try {
            // renameTo can fail, for example across mount points, which is why the copy fallback
            // exists.
            renamed = src.renameTo(dest);
        } catch (Exception ignored) {
        }

        if (!renamed) {
            if (!copyFile(src, dest)) {
                return false;
            }

            try {
                //noinspection ResultOfMethodCallIgnored
                src.delete();
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    /**
     * A queue is valid while its file exists.
     */
    public static boolean isValid(QueueFile queue) {
        return queue != null && queue.file.exists();
    }

    /**
     * Returns false on any Throwable, including a null closeable.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            closeable.close();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean flushQuietly(Flushable flushable) {
        try {
            flushable.flush();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Forces file content and metadata to the storage device. Returns false on any failure.
     */
    public static boolean sync(FileOutputStream fos) {
        try {
            return forceQuietly(fos.getChannel());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean sync(RandomAccessFile raf) {
        try {
            return forceQuietly(raf.getChannel());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean forceQuietly(FileChannel fileChannel) {
        try {
            //noinspection ConstantConditions
            fileChannel.force(true);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns false when src cannot be opened or the copy fails. The input stream is always
     * closed.
     */
    private static boolean copyFile(File src, File dest) {
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(src);
            return copyStream(fileIn, dest);
        } catch (IOException unused) {
            return false;
        } finally {
            if (fileIn != null) {
                closeQuietly(fileIn);
            }
        }
    }

    private static boolean copyStream(InputStream inputStream, File dest) {
        FileOutputStream fileOut = null;
        try {
            if (dest.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dest.delete();
            }
            fileOut = new FileOutputStream(dest);
            // Copies in 4096-byte chunks until read returns -1. For example, a 10000-byte file
            // takes reads of 4096, 4096 and 1808 bytes.
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                if (read < 0) {
                    break;
                }
                fileOut.write(bArr, 0, read);
            }
            // A failed flush or sync does not change the result. True means every byte was
            // written.
            flushQuietly(fileOut);
            sync(fileOut);
            return true;
        } catch (IOException unused) {
            return false;
        } finally {
            if (fileOut != null) {
                closeQuietly(fileOut);
            }
        }
    }
}
