/*
 * Wraps a QueueFile with a size cap and a reset on failure. The Builder deletes a file already at
 * or above 16777216 bytes (16 MiB) and then creates the instance. After that, checkSize,
 * removeTopItems and appendBytes turn an oversized file or a failing queue operation into a false
 * result, deleting the file and calling the ResetListener. Every public operation is synchronized
 * on the instance, so queue changes and resets do not interleave.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class SizeLimitedFile extends QueueFile {
    /**
     * When true, errors are not passed to AppContext.logError; the Builder always sets it to true.
     */
    private final boolean resetOnError;
    private final ResetListener resetCallback;
    private final long maxSize;

    private SizeLimitedFile(File file, RandomAccessFile raf, boolean initialize, boolean forceLegacy,
                            boolean resetOnError, long maxSize, ResetListener resetCallback) throws IOException {
        super(file, raf, initialize, forceLegacy);
        this.resetOnError = resetOnError;
        this.resetCallback = resetCallback;
        this.maxSize = maxSize;
    }

    public interface ResetListener {
        void onReset();
    }

    private static void logError(boolean resetOnError, Throwable e, String message) {
        if (resetOnError) {
            AppContext.getInstance();
        } else {
            AppContext.logError(e, message);
        }
    }

    /**
     * True only while the file is smaller than maxSize; a file of exactly maxSize bytes already
     * fails, and a missing file has length 0 and passes.
     */
    private static boolean isFileSizeOk(File file, boolean resetOnError, long maxSize, String where) {
        long fileSize = file.length();
        if (fileSize < maxSize) {
            return true;
        }
        String msg = "reset " + file.getAbsolutePath()
                + " as the file size " + fileSize
                + " bytes >= " + maxSize + " when " + where;
        logError(resetOnError, new IllegalArgumentException(msg), msg);
        return false;
    }

    /**
     * Does nothing when the file is already gone; otherwise the listener is called whether or not
     * the delete succeeded.
     */
    private void resetFile() {
        if (file != null && file.exists()) {
            deleteFile(file);
            resetCallback.onReset();
        }
    }

    private static boolean deleteFile(File file) {
        boolean deleted = false;
        try {
            deleted = file.delete();
        } catch (Throwable e) {
        }
        return deleted;
    }

    /**
     * Returns false after deleting a file that reached maxSize; an exception thrown while checking
     * or resetting is swallowed and also gives false.
     */
    public final synchronized boolean checkSize() { // return true if valid
        try {
            boolean fileSizeOk = isFileSizeOk(file, resetOnError, maxSize, "CheckFileSize");
            if (fileSizeOk) {
                return true;
            }

            resetFile();
        } catch (Throwable e) {
        }
        return false;
    }

    public final synchronized boolean isValid() {
        if (!FileUtils.isValid(this)) {
            return false;
        }
        return true;
    }

    /**
     * Removes the given number of items from the head of the queue; any failure deletes the whole
     * file and returns false, dropping all stored items.
     */
    public final synchronized boolean removeTopItems(int number) {
        try {
            remove(number);
            return true;
        } catch (Throwable e) {
            logError(resetOnError, e, "failed to remove top " + number + " items from " + file.getAbsolutePath());
        }

        resetFile();
        return false;
    }

    /**
     * Adds the whole array as one item; if the add throws, the file is reset and false is
     * returned.
     */
    public final synchronized boolean appendBytes(byte[] data) {
        try {
            add(data, data.length);
            return true;
        } catch (Throwable e) {
            logError(resetOnError, e, "failed to add " + data.length + " bytes to " + file.getAbsolutePath());
        }

        resetFile();
        return false;
    }

    /**
     * Failures are swallowed without a reset, unlike removeTopItems and appendBytes.
     */
    public final synchronized boolean flush() {
        try {
            flushFile();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public static final class Builder extends QueueFile.QueueFileBuilder {
        private final ResetListener resetCallback;
        private boolean resetOnError;
        private long maxSize;

        public Builder(File file, ResetListener resetCallback) {
            super(file);
            // An existing file at or above 16 MiB is deleted when the builder is constructed.
            if (!isFileSizeOk(file, true, 16777216, "init")) {
                deleteFile(file);
            }
            this.resetOnError = true;
            this.resetCallback = resetCallback;
            this.maxSize = 16777216;
        }

        @Override
        final QueueFile create(RandomAccessFile raf) throws IOException {
            return new SizeLimitedFile(file, raf, zeroOnCreate, forceLegacy, resetOnError, maxSize, resetCallback);
        }
    }
}
