package unnamed;

import android.content.Context;

/**
 * Error log for this app.
 */
public final class ErrorLog {
    public final static class MainLogger extends FileLogger {
        /**
         * Logs to a file named main.log.
         */
        public MainLogger() {
            this.setLogFileName("main.log");
        }
    }

    /**
     * Both methods synchronize on ErrorLog.class, so calls made through this class never overlap.
     */
    public synchronized static String getContextInfo(Context context) {
        return Logger.getContextInfo(context);
    }

    /**
     * Reports an error.
     *
     * @param context - context for receiving package info
     * @param message - full content of error report
     */
    public synchronized static boolean report(Context context, String message) {
        return Logger.report(context, message);
    }
}
