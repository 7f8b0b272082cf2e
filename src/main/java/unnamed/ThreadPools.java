/*
 * Holds process-wide executors that are created once in a static singleton. The cached pool runs
 * background work; on Android it comes from UiExecutorProvider, and otherwise it is a standard
 * cached pool. The scheduled pool runs on a single thread. The inline executor runs each task on
 * the calling thread. When nesting on one thread passes 15 levels, it hands the task to the cached
 * pool instead, so chains of nested execute calls stop deepening the stack.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class ThreadPools {
    private static final ThreadPools INSTANCE = new ThreadPools();

    private final ExecutorService cachedPool;
    private final ScheduledExecutorService scheduledPool;
    private final Executor depthLimitedExecutor;

    private ThreadPools() {
        cachedPool = isAndroid()
                ? UiExecutorProvider.newCachedThreadPool()
                : Executors.newCachedThreadPool();
        scheduledPool = Executors.newSingleThreadScheduledExecutor();

        depthLimitedExecutor = new DepthLimitedExecutor();
    }

    static Executor getInlineExecutor() {
        return INSTANCE.depthLimitedExecutor;
    }

    public static ExecutorService getCachedPool() {
        return INSTANCE.cachedPool;
    }

    static ScheduledExecutorService getScheduledPool() {
        return INSTANCE.scheduledPool;
    }

    private static boolean isAndroid() {
        final String PROP_NAME = "java.runtime.name";
        final String ANDROID_RUNTIME = "android";
        String value = System.getProperty(PROP_NAME);
        // For example, "Android Runtime" lowercases to contain "android"; a missing property gives
        // false.
        return value != null && value.toLowerCase(Locale.US).contains(ANDROID_RUNTIME);
    }

    /** Runs tasks inline on the calling thread, handing them to the cached pool once nesting exceeds 15. */
    static final class DepthLimitedExecutor implements Executor {
        /**
         * Per-thread count of execute calls that are currently active on that thread.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<>();

        private int decrementDepth() {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }
            int newValue = value - 1;
            // Removing the entry at zero leaves no value behind in the thread-local for idle
            // threads.
            if (newValue == 0) {
                depth.remove();
            } else {
                depth.set(newValue);
            }
            return newValue;
        }

        @Override
        public final void execute(Runnable runnable) {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }
            value++;
            depth.set(value);
            try {
                // Tracing it: the 16th nested call on one thread sees a value of 16 and is queued
                // on the cached pool. That call returns at once, and the finally block still
                // lowers the count.
                if (value > 15) {
                    getCachedPool().execute(runnable);
                } else {
                    runnable.run();
                }
            } finally {
                // Running this in finally keeps the count balanced even when the runnable throws.
                decrementDepth();
            }
        }
    }
}
