package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base Application of the library. It holds the one instance, the start-up state that
 * BaseIpcProvider waits for, and the error reporting that goes to the Logger.
 */
public abstract class AppContext extends Application {
    private static AppContext instance;

    /** Set once start-up is done; IPC calls wait for it. */
    public final AtomicBoolean ready = new AtomicBoolean(false);
    /** IPC calls wait longer after the app got ready when this is set. */
    public boolean slowStartup;
    /** The Logger writes only while this is set. */
    public boolean debugEnabled = true;
    public long sessionTime;
    public int sessionCount;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Analytics count sessions only once one has been recorded. */
    public static boolean isSessionActive() {
        return instance != null && instance.sessionCount > 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    /** The app can be used once it is ready. */
    public boolean isAvailable() {
        return ready.get();
    }

    public static boolean logError(Throwable e, String message) {
        return Logger.reportException(instance, message, e, true);
    }

    public static boolean reportError(Throwable e, String message) {
        return logError(e, message);
    }

    public static boolean logException(Throwable e, String message) {
        return logError(e, message);
    }

    public static boolean report(Throwable e, String message) {
        return logError(e, message);
    }

    /** Writes an uncaught exception; with sync set it is written on this thread. */
    public static boolean report(Thread thread, Throwable e, boolean sync) {
        final String topic = "uncaught exception in thread " + thread.getName();
        return sync ? Logger.reportExceptionFallback(instance, topic, e, true)
                : Logger.reportException(instance, topic, e, true);
    }

    public final void report(Thread thread, Throwable e) {
        report(thread, e, true);
    }

    /** Forces the written log to the storage device. */
    public final void flush() {
        Logger.flush();
    }
}
