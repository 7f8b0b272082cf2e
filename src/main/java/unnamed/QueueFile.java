package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A first-in first-out queue of byte records kept in one file. The file starts with a header
 * (magic, record count, offset of the first record); each record is its length followed by its
 * bytes, and new records are appended at the end. Removed records are dropped by moving the first
 * offset, and the file is compacted once more than half of it is dropped space.
 */
public abstract class QueueFile implements Closeable, Iterable<byte[]> {
    private static final int MAGIC = 0x51554531;
    static final int HEADER_LENGTH = 16;

    protected final File file;
    private final RandomAccessFile raf;
    private int count;
    private long first;

    /**
     * @param initialize start the queue empty, dropping what the file holds.
     * @param strict throw on a damaged header instead of starting the queue anew.
     */
    QueueFile(File file, RandomAccessFile raf, boolean initialize, boolean strict) throws IOException {
        this.file = file;
        this.raf = raf;
        if (initialize || raf.length() < HEADER_LENGTH) {
            clear();
            return;
        }
        raf.seek(0);
        final int magic = raf.readInt();
        count = raf.readInt();
        first = raf.readLong();
        if (magic != MAGIC || count < 0 || first < HEADER_LENGTH || first > raf.length()) {
            if (strict) {
                throw new IOException("damaged queue file " + file);
            }
            clear();
        }
    }

    private void clear() throws IOException {
        raf.setLength(HEADER_LENGTH);
        count = 0;
        first = HEADER_LENGTH;
        writeHeader();
    }

    private void writeHeader() throws IOException {
        raf.seek(0);
        raf.writeInt(MAGIC);
        raf.writeInt(count);
        raf.writeLong(first);
    }

    /** The number of records in the queue. */
    public final synchronized int size() {
        return count;
    }

    /** Appends the first {@code length} bytes of data as one record. */
    public final synchronized void add(byte[] data, int length) throws IOException {
        if (length < 0 || length > data.length) {
            throw new IndexOutOfBoundsException("length " + length + " of " + data.length);
        }
        final long end = raf.length();
        raf.seek(end);
        raf.writeInt(length);
        raf.write(data, 0, length);
        count++;
        writeHeader();
    }

    /** Removes the n oldest records. */
    public final synchronized void remove(int n) throws IOException {
        if (n < 0 || n > count) {
            throw new IllegalArgumentException("cannot remove " + n + " of " + count + " records");
        }
        if (n == count) {
            clear();
            return;
        }
        long pos = first;
        for (int i = 0; i < n; i++) {
            raf.seek(pos);
            pos += 4 + raf.readInt();
        }
        first = pos;
        count -= n;
        final long length = raf.length();
        if (first - HEADER_LENGTH > length / 2) {
            // compact: move the remaining records right behind the header.
            final byte[] rest = new byte[(int) (length - first)];
            raf.seek(first);
            raf.readFully(rest);
            raf.seek(HEADER_LENGTH);
            raf.write(rest);
            raf.setLength(HEADER_LENGTH + rest.length);
            first = HEADER_LENGTH;
        }
        writeHeader();
    }

    /** Forces the content to the storage device. */
    final void flushFile() throws IOException {
        raf.getChannel().force(true);
    }

    @Override
    public synchronized void close() {
        FileUtils.closeQuietly(raf);
    }

    /** Reads the records oldest first, as they were when iteration started. */
    @Override
    public final Iterator<byte[]> iterator() {
        return new Iterator<byte[]>() {
            private int index;
            private long pos;
            private final int total;

            {
                synchronized (QueueFile.this) {
                    total = count;
                    pos = first;
                }
            }

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public byte[] next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                synchronized (QueueFile.this) {
                    try {
                        raf.seek(pos);
                        final byte[] data = new byte[raf.readInt()];
                        raf.readFully(data);
                        pos += 4 + data.length;
                        index++;
                        return data;
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
    }

    /** Opens the queue file; subclasses create their own kind of queue. */
    abstract static class QueueFileBuilder {
        final File file;
        /** Start the queue empty even when the file holds records. */
        boolean zeroOnCreate;
        /** Throw on a damaged file rather than start it anew. */
        boolean forceLegacy;
        /** Kept for callers: this format grows as records are added and never preallocates. */
        boolean preallocate;
        /** Kept for callers: damaged files are handled by forceLegacy. */
        boolean strictMode;
        /** Keep the file that exists; otherwise it is deleted first. */
        boolean reuseExisting;

        QueueFileBuilder(File file) {
            this.file = file;
        }

        abstract QueueFile create(RandomAccessFile raf) throws IOException;

        final QueueFile build() throws IOException {
            if (!reuseExisting && file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            final RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                return create(raf);
            } catch (IOException | RuntimeException e) {
                FileUtils.closeQuietly(raf);
                throw e;
            }
        }
    }
}
