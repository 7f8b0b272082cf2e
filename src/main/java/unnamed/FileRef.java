/*
 * Maps file names to on-disk files that may exist in a plain form and a backup form ending in
 * "@x@". The exists, canReadFile and deleteFiles checks consider both forms, with the backup
 * checked first. readVerified checks for a gzip header, decodes a stream of modified-UTF-8
 * strings, writes the joined text to a second file and deletes the source.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * file reference helper.
 *
 */
public final class FileRef {
    public final File file;

    FileRef(final File file) {
        this.file = file;
    }

    public FileRef(final Context context, final String dir, final String name) {
        // The directory comes from Context.getDir in private mode.
        final File parentDir = context.getDir(dir, Context.MODE_PRIVATE);

        parentDir.mkdirs();
        file = new File(parentDir, withoutSuffix(name));
    }

    public FileRef(final String name) {
        file = new File(withoutSuffix(name));
    }

    static boolean exists(final File file) {
        final File backup = backupOf(file);

        try {
            if (backup.exists()) {
                return true;
            }
            return withoutSuffix(file).exists();
        } catch (final Throwable e) {
            return false;
        }
    }

    static File backupOf(final File origFile) {
        final String path = origFile.getPath();

        if (path.endsWith("@x@")) {
            return origFile;
        }
        return new File(path + "@x@");
    }

    /**
     * Returns the decoded text only when the gzip check, the decode and the write to saveFile all
     * succeed, and null otherwise. Once the gzip check has run, srcFile is deleted whether or not
     * reading succeeded.
     */
    static String readVerified(final File srcFile, final File saveFile) {
        if (!GzipDetector.isGzip(srcFile)) {
            srcFile.delete();
            return null;
        }
        final StringBuilder sb = new StringBuilder(1024);
        String res = null;

        if (readGzipUtf(srcFile, sb)) {
            if (FileUtils.writeBuilderToFile(saveFile, sb)) {
                res = sb.toString();
            }
        }
        srcFile.delete();

        return res;
    }

    static String withoutSuffix(final String origName) {
        if (origName.endsWith("@x@")) {
            return origName.substring(0, origName.length() - 3);
        }
        return origName;
    }

    /**
     * Appends each readUTF chunk in order. The loop ends only by exception: EOFException is the
     * normal end and yields true, while any other failure yields false and may leave sb partly
     * filled.
     */
    private static boolean readGzipUtf(final File file, final StringBuilder sb) {
        FileInputStream in = null;
        DataInputStream gzip = null;

        try {
            // a failure while opening, end of file included, counts as a read error
            try {
                in = new FileInputStream(file);
                gzip = new DataInputStream(new GZIPInputStream(in, 4096));
            } catch (final Throwable e) {
                return false;
            }

            for (;;) {
                sb.append(gzip.readUTF());
            }
        } catch (final EOFException e) {
            return true;
        } catch (final Throwable e) {
            return false;
        } finally {
            // The wrapper is closed before the underlying stream, and each close failure is
            // ignored.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (final IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
        }
    }

    static File withoutSuffix(final File origFile) {
        final String path = origFile.getPath();
        final String spath = withoutSuffix(path);

        // Identity comparison works because withoutSuffix returns the same String when no suffix
        // is present.
        if (spath == path) {
            return origFile;
        }
        return new File(spath);
    }

    /**
     * Deletes both forms and returns true if either deletion succeeded; it returns false when
     * neither form existed.
     */
    static boolean deleteFiles(final File file) {
        final File plain = withoutSuffix(file);
        final File backup = backupOf(file);

        try {
            boolean res = false;

            if (plain.exists()) {
                res = plain.delete();
            }
            if (backup.exists()) {
                if (backup.delete()) {
                    res = true;
                }
            }
            return res;
        } catch (final Throwable e) {
            return false;
        }
    }

    /**
     * The backup decides whenever it is present, so a backup that exists but cannot be read gives
     * false even if the plain file is readable.
     */
    public static boolean canReadFile(final File file) {
        final File backup = backupOf(file);

        try {
            if (backup.canRead()) {
                return true;
            } else if (backup.exists()) {
                return false;
            }
            return withoutSuffix(file).canRead();
        } catch (final Throwable ignored) {
        }
        return false;
    }
}
