package unnamed;

/**
 * Controls the completion of its associated Task.
 */
public final class TaskCompletionSource<TResult> {

    /**
     * Each source owns exactly one task, created along with it.
     */
    final Task<TResult> task;

    /** Creates a TaskCompletionSource and its associated Task. */
    public TaskCompletionSource() {
        this.task = new Task<>();
    }
    /**
     * Moves the Task from pending to error.
     * Throws if the Task has already completed.
     */
    public void setError(Exception error) {
        // Only the first completion takes effect. Later setError, cancel or setResult calls throw
        // IllegalStateException, while trySetResult returns false.
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /** Moves the Task from pending to cancelled.
     * Throws if the Task has already completed.
     */
    public void cancel() {
        if (!task.trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /** Try to move a Task from pending to cancelled. */
    boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    /** Try to move a Task from pending to error. */
    boolean trySetError(Exception exception) {
        return task.trySetError(exception);
    }

    /**
     * Moves the Task from pending to complete with the given result.
     * Throws if the Task has already completed.
     */
    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    /** Try to move a Task from pending to complete. If the Task has already completed, does nothing. */
    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

}
