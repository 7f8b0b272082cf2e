/*
 * Declares a callback whose then() turns a Task into a continuation result.
 */
package unnamed;

public interface TaskContinuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task);
}
