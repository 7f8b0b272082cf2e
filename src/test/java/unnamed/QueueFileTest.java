package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueueFileTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private int resets;

    private SizeLimitedFile open(File file) throws IOException {
        final SizeLimitedFile.Builder builder = new SizeLimitedFile.Builder(file, () -> resets++);
        builder.reuseExisting = true;
        return (SizeLimitedFile) builder.build();
    }

    private static List<String> records(QueueFile queue) {
        final List<String> out = new ArrayList<>();
        for (byte[] record : queue) {
            out.add(new String(record));
        }
        return out;
    }

    @Test
    public void recordsComeBackOldestFirstAfterRemovingAndReopening() throws IOException {
        final File file = folder.newFile("main.log");
        SizeLimitedFile queue = open(file);
        for (int i = 0; i < 10; i++) {
            assertTrue(queue.appendBytes(("line " + i).getBytes()));
        }
        assertTrue(queue.appendBytes(new byte[0]));
        assertTrue(queue.removeTopItems(3));
        queue.close();

        queue = open(file);
        assertEquals(8, queue.size());
        assertEquals("line 3", records(queue).get(0));
        assertEquals("", records(queue).get(7));
        // removing most of the records compacts the file and keeps the rest in order
        final long before = file.length();
        assertTrue(queue.removeTopItems(6));
        assertTrue(file.length() < before);
        assertEquals(List.of("line 9", ""), records(queue));
        assertTrue(queue.removeTopItems(2));
        assertEquals(0, queue.size());
        assertTrue(queue.appendBytes("again".getBytes()));
        assertEquals(List.of("again"), records(queue));
        queue.close();
    }

    @Test
    public void removingMoreThanTheQueueHoldsDropsTheFile() throws IOException {
        final File file = folder.newFile("main.log");
        final SizeLimitedFile queue = open(file);
        assertTrue(queue.appendBytes("one".getBytes()));
        assertFalse(queue.removeTopItems(2));
        assertFalse(file.exists());
        assertEquals(1, resets);
        queue.close();
    }

    @Test
    public void aDamagedFileStartsEmptyUnlessStrict() throws IOException {
        final File file = folder.newFile("main.log");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(new byte[64]);
        }
        final SizeLimitedFile.Builder strict = new SizeLimitedFile.Builder(file, () -> resets++);
        strict.reuseExisting = true;
        strict.forceLegacy = true;
        try {
            strict.build();
            fail("a damaged header is rejected in strict mode");
        } catch (IOException expected) {
        }
        final SizeLimitedFile queue = open(file);
        assertEquals(0, queue.size());
        assertTrue(queue.appendBytes("fresh".getBytes()));
        assertArrayEquals("fresh".getBytes(), queue.iterator().next());
        queue.close();
    }

    @Test
    public void aFileAtTheSizeCapIsResetAndAnOversizedOneDeletedOnOpen() throws IOException {
        final File file = folder.newFile("main.log");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(16777216);
        }
        final SizeLimitedFile queue = open(file);
        assertEquals(0, queue.size());
        assertTrue(queue.checkSize());
        assertTrue(queue.appendBytes(new byte[1000]));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(16777216);
        }
        assertFalse(queue.checkSize());
        assertFalse(file.exists());
        assertEquals(1, resets);
        queue.close();
    }
}
