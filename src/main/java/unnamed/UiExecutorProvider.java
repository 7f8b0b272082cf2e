package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for Android: one that runs on the main thread, and a cached pool sized to the
 * device's cores.
 */
final class UiExecutorProvider {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    static Executor getUiExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * Keeps one thread per core plus one, grows to twice the cores plus one, and lets idle threads
     * end after a second.
     */
    static ExecutorService newCachedThreadPool() {
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT * 2 + 1,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
