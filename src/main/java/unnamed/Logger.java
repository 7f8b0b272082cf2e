package unnamed;

import android.content.Context;

/**
 * Static facade over two FileLogger instances. The fallback is used when it is set and debug mode
 * is off; otherwise the primary backend is used.
 */
public final class Logger {
    private static FileLogger backend;
    private static FileLogger fallbackBackend;

    public static String getContextInfo(Context context) {
        if (context == null) {
            return "";
        }

        return (backend != null) ? backend.getLogContent(context) : "";
    }

    /**
     * Only the first non-null logger is kept. Later calls change nothing.
     */
    public synchronized static void setBackend(FileLogger fileLogger) {
        initBackend(fileLogger);
    }

    /**
     * Ready requires a backend and an app instance, plus either debug mode or a fallback backend.
     */
    private synchronized static boolean isReady() {
        boolean ready = (backend != null && AppContext.getInstance() != null);
        if (ready) {
            ready = (isDebugMode() || fallbackBackend != null);
        }
        return ready;
    }

    public static boolean report(Context context, String message) {
        // Returns false without logging when the context is null or logging is not ready.
        if (context == null || !isReady()) {
            return false;
        }

        return (fallbackBackend != null && !isDebugMode()) ?
                fallbackBackend.log(context, message) :
                backend.log(context, message);
    }

    public static boolean reportException(Context context,
                                          String topic,
                                          Throwable throwable,
                                          boolean reportOnUiThread) {

        if (context == null || !isReady()) {
            return false;
        }

        return (fallbackBackend != null && !isDebugMode()) ?
                fallbackBackend.logError(context, topic, throwable, reportOnUiThread) :
                backend.logError(context, topic, throwable, reportOnUiThread);
    }

    /**
     * Forces what the backend wrote to the storage device.
     */
    public synchronized static void flush() {
        if (backend != null) {
            backend.flush();
        }
    }

    private synchronized static void initBackend(FileLogger fileLogger) {
        if (backend != null) {
            return;
        }

        if (fileLogger == null) {
            return;
        }

        backend = fileLogger;
    }

    private synchronized static boolean isDebugMode() {
        // Callers must first ensure AppContext.getInstance() is non-null. isReady checks that
        // before calling this.
        return AppContext.getInstance().debugEnabled;
    }

    public static boolean reportExceptionFallback(Context context,
                                                  String topic,
                                                  Throwable throwable,
                                                  boolean closeImmediately) {

        if (context == null || !isReady()) {
            return false;
        }

        return (fallbackBackend != null && !isDebugMode()) ?
                fallbackBackend.logErrorSync(context, topic, throwable, closeImmediately) :
                backend.logErrorSync(context, topic, throwable, closeImmediately);
    }
}
