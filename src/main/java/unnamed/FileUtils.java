package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;

/**
 * Static helpers that read and write whole text files as UTF-8, move files, and close, flush or
 * sync streams. They report failure through the return value instead of throwing.
 */
public final class FileUtils {
  /**
   * Returns the whole file decoded as UTF-8, or null when the file does not exist or anything
   * fails while opening or reading it.
   */
  public static StringBuilder readFile(File file) {
    if (!file.exists()) {
      return null;
    }

    FileInputStream in = null;
    InputStreamReader reader = null;
    StringBuilder content;

    try {
      in = new FileInputStream(file);
      reader = new InputStreamReader(in, "UTF-8");
      content = new StringBuilder(1024);
      readInto(reader, content);
    } catch (Throwable e) {
      // On failure each stream that was opened is closed and any partial content is dropped.
      if (reader != null) {
        closeQuietly(reader);
      }

      if (in != null) {
        closeQuietly(in);
      }
      return null;
    }

    closeQuietly(reader);
    closeQuietly(in);
    return content;
  }

  private static void readInto(Reader reader, StringBuilder content) throws IOException {
    char[] buffer = new char[2048];
    int readCount;
    // read returns -1 only at end of stream; a zero count appends nothing and the loop reads
    // again.
    while ((readCount = reader.read(buffer)) >= 0) {
      if (readCount > 0) {
        content.append(buffer, 0, readCount);
      }
    }
  }

  /**
   * Copies the string out in chunks of at most 2048 chars, so 5000 chars are written as 2048, 2048
   * and 904. An empty string writes nothing.
   */
  private static void writeString(Writer writer, String string) throws IOException {
    int strLen = string.length();
    int bufferLen = 2048;
    char[] buffer = new char[bufferLen];

    int i = 0;
    while (i < strLen) {
      int j = (i + bufferLen);
      if (j > strLen) {
        j = strLen;
      }

      string.getChars(i, j, buffer, 0);
      writer.write(buffer, 0, j - i);
      i = j;
    }
  }

  private static void writeBuilder(Writer writer, StringBuilder string) throws IOException {
    int strLen = string.length();
    int bufferLen = 2048;
    char[] buffer = new char[bufferLen];

    int i = 0;
    while (i < strLen) {
      int j = (i + bufferLen);
      if (j > strLen) {
        j = strLen;
      }

      string.getChars(i, j, buffer, 0);
      writer.write(buffer, 0, j - i);
      i = j;
    }
  }

  /**
   * @return true if file was completely written
   */
  public static boolean writeStringToFile(File file, String string) {
    FileOutputStream out = null;
    OutputStreamWriter writer = null;
    try {
      // Opening the stream truncates an existing file, so a failure after this point can leave it
      // empty or partial.
      out = new FileOutputStream(file);
      writer = new OutputStreamWriter(out, "UTF-8");
      writeString(writer, string);

      // Flush runs before sync so the buffered chars are encoded into the stream first.
      flushQuietly(writer);
      sync(out);
    } catch (Throwable e) {
      if (writer != null) {
        closeQuietly(writer);
      }

      if (out != null) {
        closeQuietly(out);
      }
      return false;
    }

    closeQuietly(writer);
    closeQuietly(out);
    return true;
  }

  /**
   * @return true if file was completely written
   */
  public static boolean writeBuilderToFile(File file, StringBuilder string) {
    FileOutputStream out = null;
    OutputStreamWriter writer = null;
    try {
      out = new FileOutputStream(file);
      writer = new OutputStreamWriter(out, "UTF-8");
      writeBuilder(writer, string);

      flushQuietly(writer);
      sync(out);
    } catch (Throwable e) {
      if (writer != null) {
        closeQuietly(writer);
      }

      if (out != null) {
        closeQuietly(out);
      }
      return false;
    }

    closeQuietly(writer);
    closeQuietly(out);
    return true;
  }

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
