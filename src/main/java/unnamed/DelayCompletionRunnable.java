package unnamed;

/**
 * Completes the source with null. Task.delay schedules it.
 */
final class DelayCompletionRunnable implements Runnable{
    final TaskCompletionSource completionSource;

    DelayCompletionRunnable(TaskCompletionSource taskCompletionSource) {
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        completionSource.setResult(null);
    }
}
