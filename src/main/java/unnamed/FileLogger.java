/*
 * Writes timestamped text lines into a size-limited file queue kept in the app's private "log"
 * directory, and reads them back as one string. log and logError build a line that starts with the
 * current time and pass it to appendLine on a TaskRunner task. logSynchronized and logErrorSync
 * instead append on the calling thread, then flush and check the size. The queue is opened lazily,
 * shared under the lock object, and trimmed so a new entry never pushes the count past maxLines.
 * setLogFileName closes the open queue, and getLogContent reads the same file through a second,
 * short-lived queue.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the reset listener of every SizeLimitedFile it builds, since createQueueFile passes this
 * instance to the Builder.
 */
public class FileLogger implements SizeLimitedFile.ResetListener {
    /**
     * Callback that readLines invokes once per stored entry, in queue order.
     */
    public interface LineConsumer {
        void accept(String line);
    }

    private SimpleDateFormat fullDateFormat;
    /**
     * When true, writeLog and logWithFlush return true without writing; the logError methods clear
     * it for the duration of one error line.
     */
    private boolean suppressed;
    private Handler handler;
    private SimpleDateFormat timeOnlyFormat;
    private SimpleDateFormat shortDateFormat;
    /**
     * True only while logWithFlush runs writeLog, which makes appendLine run on the calling thread
     * instead of a task.
     */
    private boolean directWrite;
    private boolean inError;
    private SimpleDateFormat yearDateFormat;
    private Calendar tempCalendar;
    private Calendar calendar;
    private TimeZone timeZone;
    /**
     * Null until ensureLogQueue opens it, and set back to null by setLogFileName; every access
     * re-checks it while holding lock.
     */
    private SizeLimitedFile logQueue;
    /**
     * Cleared at the start of each write or read, and set to a message when the directory or file
     * cannot be opened.
     */
    private String lastError;
    private String logFileName = "_run.log";
    private String logFileTxtName = "_run.log.txt";
    /**
     * Entry limit enforced by appendLine: 200 by default, raised to 512 by setLogFileName.
     */
    private int maxLines = 200;
    /**
     * Chooses the timestamp prefix "yy/MM/dd HH:mm:ss" when true, or "MM/dd HH:mm:ss" when false.
     */
    private boolean includeYear = true;

    /**
     * Shared scratch buffer for writeLog and formatError; formatError returns a String copy before
     * writeLog clears the buffer again.
     */
    private StringBuilder builder = new StringBuilder(256);
    /**
     * Guards logQueue separately from the instance monitor, because appendLine may run on a task
     * thread that holds only this lock.
     */
    private final Object lock = new Object();

    protected FileLogger() {
    }

    @Override
    public final void onReset() {
        // Uses the application context because a reset callback carries no context; the marker
        // entry is written only if a queue could be opened.
        ensureLogQueue(AppContext.getContext());
        if (logQueue != null) {
            synchronized (lock) {
                if (logQueue != null) {
                    try {
                        byte[] data = "something wrong, reset the log file".getBytes();
                        logQueue.add(data, data.length);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Derives the text-file name: "a.txt" becomes "ext_a.txt", and "a" becomes "a.txt"; also
     * switches to 512 lines and year-less timestamps.
     */
    protected synchronized final void setLogFileName(String name) {
        logFileName = name;
        if (name.endsWith(".txt")) {
            logFileTxtName = "ext_" + name;
        } else {
            logFileTxtName = name + ".txt";
        }
        maxLines = 512;
        includeYear = false;
        updateFormats();
        // Closing and nulling the queue makes the next ensureLogQueue open the file under the new
        // name.
        if (logQueue != null) {
            synchronized (lock) {
                if (logQueue != null) {
                    logQueue.close();
                    logQueue = null;
                }
            }
        }
    }

    /**
     * A null throwable falls back to a plain synchronous log; otherwise suppression is lifted for
     * this one line and then restored, and the result is true whatever the write did.
     */
    protected synchronized final boolean logErrorSync(Context context, String string, Throwable e, boolean printStackTrace) {
        if (e == null) {
            return logSynchronized(context, string);
        }
        boolean oldOne = suppressed;
        suppressed = false;
        inError = true;
        logSynchronized(context, formatError(string, e, printStackTrace));
        inError = false;
        suppressed = oldOne;
        return true;
    }

    /**
     * Same as logErrorSync, except the line is appended on a TaskRunner task through log.
     */
    protected synchronized final boolean logError(Context context, String string, Throwable e, boolean printStackTrace) {
        if (e == null) {
            return log(context, string);
        }
        boolean oldOne = suppressed;
        suppressed = false;
        inError = true;
        log(context, formatError(string, e, printStackTrace));
        inError = false;
        suppressed = oldOne;
        return true;
    }

    private synchronized boolean logSynchronized(Context context, String string) {
        return logWithFlush(context, string);
    }

    protected synchronized final boolean log(Context context, String string) {
        return writeLog(context, string);
    }

    /**
     * Appends on this thread, then flushes and checks the size only when writeLog succeeded and a
     * queue is open.
     */
    private synchronized boolean logWithFlush(Context context, String string) {
        if (suppressed) {
            return true;
        }

        directWrite = true;
        boolean success = writeLog(context, string);
        directWrite = false;
        if (success && logQueue != null) {
            synchronized (lock) {
                if (logQueue != null) {
                    logQueue.flush();
                    logQueue.checkSize();
                }
            }
        }
        return success;
    }

    /**
     * Returns false only for a null context; it still returns true when the queue could not be
     * opened, because appendLine then skips the write.
     */
    private synchronized boolean writeLog(Context context, String string) {
        if (suppressed) {
            return true;
        }

        final TimeZone tz = TimeZone.getDefault();
        // Rebuilds the formats on the first call (timeZone is null) and whenever the default zone
        // changes, because a SimpleDateFormat keeps the zone it was built with.
        if (timeZone == null || !tz.equals(timeZone)) {
            updateFormats();
        }

        final long now = System.currentTimeMillis();
        final String now_s = fullDateFormat.format(now);
        final StringBuilder sb = builder;
        sb.setLength(0);
        sb.append(now_s);
        sb.append(" ");
        sb.append(string);
        final String line = sb.toString();

        if (context == null) {
            // can't write log
            return false;
        }

        lastError = null;
        // If opening fails, logQueue stays null and the next call tries again.
        ensureLogQueue(context);

        if (!directWrite) {
            // The task captures the finished String, since the next call clears builder before the
            // task may run.
            TaskRunner.run(new TaskRunner.BaseTaskBody() {
                @Override public void run() {
                    appendLine(line);
                }
            });
        } else {
            appendLine(line);
        }
        return true;
    }

    /**
     * Forces the open log file to the storage device.
     */
    protected synchronized final void flush() {
        if (logQueue != null) {
            synchronized (lock) {
                if (logQueue != null) {
                    logQueue.flush();
                }
            }
        }
    }

    /**
     * Each entry is followed by '\n', so entries "a", "" and "b" give "a\n\nb\n"; returns "" when
     * readLines reports no file or no queue.
     */
    protected final synchronized String getLogContent(Context context) {
        final StringBuilder sb = new StringBuilder();
        if (!readLines(context, new LineConsumer() {
            @Override
            public void accept(String line) {
                if (!line.isEmpty()) {
                    sb.append(line);
                }
                sb.append('\n');
            }
        })) {
            return "";
        }
        return sb.toString();
    }

    private void updateFormats() {
        timeZone = TimeZone.getDefault();
        if (includeYear) {
            fullDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.US);
        } else {
            fullDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        }
        // Locale.US keeps the digits and separators the same on every device locale.
        yearDateFormat = new SimpleDateFormat("yy/M/d H:mm:ss", Locale.US);
        shortDateFormat = new SimpleDateFormat("M/d H:mm:ss", Locale.US);
        timeOnlyFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
        if (calendar != null) {
            calendar = Calendar.getInstance();
        }
        if (tempCalendar != null) {
            tempCalendar = Calendar.getInstance();
        }
    }

    /**
     * Produces "desc, e=<e>", then a "target e=" section for an InvocationTargetException; the
     * stack trace is then that of the target rather than the wrapper.
     */
    private String formatError(String desc, Throwable e, boolean printStackTrace) {
        final StringBuilder sb = builder;
        sb.setLength(0);
        sb.append(desc).append(", e=").append(e.toString());

        final Throwable target;
        if (e instanceof InvocationTargetException) {
            target = ((InvocationTargetException)e).getTargetException();
        } else {
            target = null;
        }
        if (target != null) {
            sb.append("\n---\ntarget e=").append(target.toString());
            e = target;
        }

        if (printStackTrace) {
            sb.append("\n---\n").append(stackTraceOf(e));
        }
        return sb.toString();
    }

    /**
     * Returns "" when any throwable in the cause chain is an UnknownHostException, so such
     * failures are logged without a stack trace.
     */
    private static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        }
        Throwable e2 = e;
        while (e2 != null) {
            if (e2 instanceof UnknownHostException) {
                return "";
            }
            e2 = e2.getCause();
        }
        final StringWriter string_writer = new StringWriter();
        final PrintWriter printer_writer = new PrintWriter(string_writer);
        e.printStackTrace(printer_writer);
        return string_writer.toString();
    }

    /**
     * When building fails, deletes the file and retries once; a second failure sets lastError and
     * returns null.
     */
    private SizeLimitedFile openLogQueue(Context context) {
        File file = getLogFile(context, logFileName);
        if (file == null) {
            return null;
        }
        SizeLimitedFile result = null;
        try {
            result = createQueueFile(file);
        } catch (Throwable e) {
            String msg = "will delete the log file " + logFileName + " as get exception when build blQueueFile2, " + e.toString();
            AppContext.getContext();
            new IllegalArgumentException(msg);
            try {
                file.delete();
            } catch (Throwable ignored) {
            }
            try {
                result = createQueueFile(file);
            } catch (Throwable e1) {
                msg = "still get exception when try again build the log file " + logFileName + ", " + e1.toString();
                AppContext.getContext();
                new IllegalArgumentException(msg);
                lastError = msg;
            }
        }
        return result;
    }

    /**
     * Registers this logger as the reset listener of the new queue.
     */
    private SizeLimitedFile createQueueFile(File file) throws IOException {
        final SizeLimitedFile.Builder queueBuilder = new SizeLimitedFile.Builder(file, FileLogger.this);
        queueBuilder.preallocate = false;
        queueBuilder.strictMode = false;
        queueBuilder.reuseExisting = true;
        return (SizeLimitedFile) queueBuilder.build();
    }

    /**
     * Double-checked: the unlocked test skips the monitor once a queue exists, and the locked test
     * stops two threads from both opening one.
     */
    private void ensureLogQueue(Context context) {
        if (logQueue == null) {
            synchronized (lock) {
                if (logQueue == null) {
                    logQueue = openLogQueue(context);
                }
            }
        }
    }

    //#region Queue handling
    private File getLogFile(Context context, String fileName) {
        // Uses the app-private "log" directory; if it is null or not writable, sets lastError and
        // returns null.
        File logDir = context.getDir("log", Context.MODE_PRIVATE);
        if (logDir == null) {
            lastError = "Failed to create the log directory!";
            return null;
        }
        if (!logDir.canWrite()) {
            lastError = "Failed to write data to " + logDir.getAbsolutePath() + " directory.";
            return null;
        }
        return new File(logDir, fileName);
    }

    /**
     * Returns false when the file does not exist or no queue opens, and true even after a read
     * error, which is logged asynchronously while the partial content is kept.
     */
    private synchronized boolean readLines(Context context, LineConsumer accept) {
        lastError = null;
        File file = getLogFile(context, logFileName);
        if (file != null && !file.exists()) {
            return false;
        }
        // Opens a separate queue over the same file, so the shared logQueue is left open for
        // writers; this queue is closed after the loop.
        final SizeLimitedFile queue = openLogQueue(context);
        if (queue == null) {
            return false;
        }
        try {
            for (final byte[] bs : queue) {
                final int len = bs.length;
                // Decodes with the platform default charset, the same one appendLine uses through
                // getBytes.
                final String line = len > 0 ? new String(bs, 0, len) : "";
                accept.accept(line);
            }
        } catch (Throwable e) {
            logError(context, "read error", e, false);
        }
        FileUtils.closeQuietly(queue);
        return true;
    }
    //#endregion

    final void appendLine(String line) {
        // Trims before appending: with maxLines 200 and 200 entries, 1 is removed, leaving 199,
        // and the append brings the count back to 200.
        if (logQueue != null) {
            synchronized (lock) {
                if (logQueue != null) {
                    final int count = logQueue.size();
                    if (count >= maxLines) {
                        final int remove = count - maxLines + 1;
                        if (remove > 0) {
                            logQueue.removeTopItems(remove);
                        }
                    }

                    final byte[] data = line.getBytes();
                    boolean needCheckSize = true;
                    // A failed append is retried once, and the retry's result decides whether the
                    // size is checked.
                    if (!logQueue.appendBytes(data)) {
                        needCheckSize = logQueue.appendBytes(data);
                    }

                    if (needCheckSize) {
                        logQueue.checkSize();
                    }
                }
            }
        }

        // Drops any pending message 101 and schedules a new one 150 ms later, so a burst of lines
        // leaves a single pending message.
        initHandler();
        Handler cachedHandler = this.handler;
        if (cachedHandler != null) {
            cachedHandler.removeMessages(101);
            cachedHandler.sendEmptyMessageDelayed(101, 150L);
        }
    }

    /**
     * Creates the main-looper handler once; if that fails, handler stays null and appendLine skips
     * scheduling.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }
        try {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(Message msg) {
                }
            };
        } catch (Throwable ignored) {
            handler = null;
        }
    }
}
