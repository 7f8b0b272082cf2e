package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Static helpers that run a TaskBody on an executor and check how it ended on the UI executor.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public abstract static class BaseTaskBody implements TaskBody {
    }

    public interface TaskBody {
        void run();
    }

    public static void run(TaskBody body) {
        // Without an explicit executor, Task.backgroundExecutor is used.
        run(body, Task.backgroundExecutor);
    }

    public static void runDelayed(TaskBody body) {
        try {
            // The body runs on the UI executor once Task.delay() finishes, not on a background
            // thread.
            Task.delay().continueWith(new TaskContinuation<Void, Void>() {
                public Void then(Task<Void> delayedTask) {
                    body.run();
                    return null;
                }
            }, Task.uiExecutor).continueWith(new TaskContinuation<Void, Boolean>() {
                public Boolean then(Task<Void> completeTask) {
                    // The error is read but never rethrown. The continuation's value only says
                    // whether the task succeeded.
                    if (completeTask.isFaulted()) {
                        // observe the error
                        completeTask.getError();
                    }
                    return isSuccessful(completeTask);
                }
            }, Task.uiExecutor);
        }
        catch (OutOfMemoryError err) {
            // When task creation fails for lack of memory, the error is logged instead of
            // propagating.
            AppContext.logError(err, "no memory to create a thread");
        }
    }

    public static void runOnIo(TaskBody body) {
        // Runs the body on the shared IO executor.
        run(body, TaskExecutors.IoExecutorHolder.getIoExecutor());
    }

    private static void run(final TaskBody body, Executor executor) {
        try {
            Task.callAsync(new Callable<Object>() {
                public Object call() {
                    body.run();
                    return null;
                }
            }, executor).continueWith(new TaskContinuation<Object, Object>() {
                public Object then(Task<Object> completeTask) {
                    if (completeTask.isFaulted()) {
                        // observe the error
                        completeTask.getError();
                    }
                    return isSuccessful(completeTask);
                }
            }, Task.uiExecutor);
        }
        catch (OutOfMemoryError err) {
            AppContext.logError(err, "no memory to create a thread");
        }
    }

    /**
     * For a completed task, true unless it faulted or was cancelled.
     */
    public static boolean isSuccessful(Task<?> result) {
        return !result.isFaulted() && !result.isCancelled();
    }
}
