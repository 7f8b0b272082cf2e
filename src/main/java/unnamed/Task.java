package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A task completes once, with a result, an error or a cancellation, and later trySet calls return
 * false. Continuations added before completion run when it completes; continuations added after it
 * run at once.
 */
public final class Task<TResult> {
    public static final ExecutorService backgroundExecutor = ThreadPools.getCachedPool();
    private static final Executor immediateExecutor = ThreadPools.getInlineExecutor();
    public static final Executor uiExecutor = UiExecutorProvider.getUiExecutor();
    public interface TaskHandler {
    }
    private static Task<?> nullResult = new Task<>(null);
    private static Task<Boolean> trueTask = new Task<>(Boolean.TRUE);
    private static Task<Boolean> falseTask = new Task<>(Boolean.FALSE);
    /**
     * The byte marker selects the constructor that cancels, not the one that stores a result.
     */
    private static Task<?> cancelledTask = new Task<>((byte) 0);
    private boolean cancelled;

    private boolean completed;
    /**
     * Set to null once the continuations have run. continueWith adds only while the task is not
     * completed, so nothing is ever added after that.
     */
    private List<TaskContinuation<TResult, Void>> continuations = new ArrayList<>();
    private Exception error;
    private final Object lock = new Object();
    private boolean observed;
    private TResult result;

    private UnobservedErrorNotifier unobservedErrorNotifier;
    private static volatile TaskHandler defaultHandler;

    public static TaskHandler getDefaultHandler() {
        return defaultHandler;
    }

    private boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    Task() {
    }

    // Creates an already cancelled task
    private Task(byte marker) {
        trySetCancelled();
    }

    private Task(TResult result) {
        trySetResult(result);
    }

    public final boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    /**
     * Reading a non-null error marks it observed and detaches any unobserved-error notifier.
     */
    public final Exception getError() {
        synchronized (this.lock) {
            if (this.error != null) {
                this.observed = true;
                if (this.unobservedErrorNotifier != null) {
                    this.unobservedErrorNotifier.task = null;
                    this.unobservedErrorNotifier = null;
                }
            }
            return this.error;
        }
    }

    public final boolean isFaulted() {
        synchronized (this.lock) {
            // As a side effect, calling getError here marks the error observed.
            return getError() != null;
        }
    }

    /**
     * Runs the callable on the executor. A CancellationException becomes a cancellation and any
     * other exception becomes the error. A rejected execute becomes an ExecutorException error.
     */
    public static <TResult> Task<TResult> callAsync(final Callable<TResult> callable, final Executor executor) {
        final TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        try {
            executor.execute(new Runnable() {

                @Override
                public final void run() {
                    CancelToken ct = null;
                    if (ct != null && ct.token.isCancellationRequested()) {
                        tcs.trySetCancelled();
                        return;
                    }
                    try {
                        tcs.trySetResult(callable.call());
                    } catch (CancellationException ignored) {
                        tcs.trySetCancelled();
                    } catch (Exception e) {
                        tcs.trySetError(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.trySetError(new ExecutorException(e));
        }
        return tcs.task;
    }

    /**
     * Runs with the lock held, on the completing thread. An exception from a continuation ends the
     * loop and propagates to the trySet caller.
     */
    private void runContinuations() {
        synchronized (this.lock) {
            for (final TaskContinuation<TResult, Void> continuation : this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
            this.continuations = null;
        }
    }

    private static <TContinuationResult, TResult> void runContinuation(final TaskCompletionSource<TContinuationResult> tcs,
                                                                final TaskContinuation<TResult, TContinuationResult> continuation,
                                                                final Task<TResult> task, Executor executor, final CancelToken ct) {
        try {
            executor.execute(new Runnable() {

                @Override
                public final void run() {
                    if (ct != null && ct.token.isCancellationRequested()) {
                        tcs.trySetCancelled();
                        return;
                    }
                    try {
                        tcs.trySetResult(continuation.then(task));
                    } catch (CancellationException ignored) {
                        tcs.trySetCancelled();
                    } catch (Exception e) {
                        tcs.trySetError(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.trySetError(new ExecutorException(e));
        }
    }

    public static Task<Void> delay() {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        // Completes with null after 600000 ms, which is 10 minutes.
        ThreadPools.getScheduledPool().schedule(new DelayCompletionRunnable(tcs), 600000L, TimeUnit.MILLISECONDS);
        return tcs.task;
    }

    final boolean trySetCancelled() {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.cancelled = true;
            // Wakes threads that are waiting on the lock for completion.
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    public final <TContinuationResult> Task<TContinuationResult> continueWith(final TaskContinuation<TResult, TContinuationResult> continuation, final Executor executor) {
        final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
        boolean completed;

        // The completion check and the add share the lock, so a continuation is either queued
        // before completion or run below, never both and never lost.
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new TaskContinuation<TResult, Void>() {
                    @Override
                    public final Void then(Task<TResult> task) {
                        runContinuation(tcs, continuation, task, executor, null);
                        return null;
                    }
                });
            }
        }

        if (completed) {
            // Runs outside the lock.
            runContinuation(tcs, continuation, this, executor, null);
        }
        return tcs.task;
    }

    final boolean trySetError(Exception e) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.error = e;
            // Reset so that a continuation which reads the error through getError marks it
            // observed.
            this.observed = false;
            this.lock.notifyAll();
            runContinuations();
            // A notifier is attached only when no continuation read the error and a default
            // handler is set. A later getError detaches it.
            if (!this.observed && getDefaultHandler() != null) {
                this.unobservedErrorNotifier = new UnobservedErrorNotifier(this);
            }
            return true;
        }
    }

    final boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }
}
