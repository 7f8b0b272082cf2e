package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskExecutors {
  static final class IoExecutorHolder {
    private static ExecutorService ioExecutor;

    /**
     * Lazily creates one single-thread executor, so IO tasks run one at a time in submission
     * order. Creation is double-checked under the TaskRunner class lock.
     */
    static ExecutorService getIoExecutor() {
      if (ioExecutor == null) {
        synchronized (TaskRunner.class) {
          if (ioExecutor == null) {
            ioExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
              private final AtomicInteger threadCounter = new AtomicInteger();

              @SuppressWarnings("NullableProblems")
              @Override
              public Thread newThread(Runnable runnable) {
                // Thread names are numbered from 1. A new thread is made only when the executor
                // needs to replace its thread. A null thread is logged and returned as it is.
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                if (thread != null) {
                  thread.setName("TaskSequentialIoThread-" + threadCounter.incrementAndGet());
                }
                else {
                  String message = "failed to create a TaskSequentialIoThread-" + threadCounter.get() + " thread";
                  AppContext.logError(new IllegalArgumentException(message), null);
                }
                return thread;
              }
            });
          }
        }
      }
      return ioExecutor;
    }
  }
}
