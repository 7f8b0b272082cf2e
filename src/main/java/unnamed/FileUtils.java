package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Static helpers that read and write whole text files as UTF-8 and report failure through the
 * return value instead of throwing.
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
        FileUtils2.closeQuietly(reader);
      }

      if (in != null) {
        FileUtils2.closeQuietly(in);
      }
      return null;
    }

    FileUtils2.closeQuietly(reader);
    FileUtils2.closeQuietly(in);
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
      FileUtils2.flushQuietly(writer);
      FileUtils2.sync(out);
    } catch (Throwable e) {
      if (writer != null) {
        FileUtils2.closeQuietly(writer);
      }

      if (out != null) {
        FileUtils2.closeQuietly(out);
      }
      return false;
    }

    FileUtils2.closeQuietly(writer);
    FileUtils2.closeQuietly(out);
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

      FileUtils2.flushQuietly(writer);
      FileUtils2.sync(out);
    } catch (Throwable e) {
      if (writer != null) {
        FileUtils2.closeQuietly(writer);
      }

      if (out != null) {
        FileUtils2.closeQuietly(out);
      }
      return false;
    }

    FileUtils2.closeQuietly(writer);
    FileUtils2.closeQuietly(out);
    return true;
  }
}
